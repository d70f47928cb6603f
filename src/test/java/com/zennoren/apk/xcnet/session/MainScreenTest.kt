/*
 * Drives MainActivity through Robolectric against the stub backend. It covers the privacy prompt,
 * tab changes made by bus events, and the user and shop dashboards on the third pager page. Each
 * test calls start, which can log in first, and then mine, which selects index 2 and waits for a
 * known text. tap and tapId click and settle, and next takes the next started intent and checks
 * its target class. next consumes intents in order, so each check must follow the click that
 * launched its screen; an unexpected launch would shift every later check.
 */
package com.zennoren.apk.xcnet.session

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.fragment.UserCenterFragment
import com.zendarel.kotlin.bus.EventBus
import com.zendarel.kotlin.bus.EventMessage
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : AppTest() {

    /**
     * Replaced by start, and again after an account switch, so the getters below always read the
     * newest launcher.
     */
    private lateinit var main: MainActivity
    /**
     * These are getters, not stored values, so each read looks up views in whichever activity main
     * holds at that moment.
     */
    private val pager get() = main.findViewById<ViewPager>(R.id.vp_main)
    private val shown get() = texts(main.window.decorView)

    /** Logged in as LoginActivity leaves it (session and customer type), then the launcher. */
    private fun start(account: String? = null) {
        // The token is read back from prefs after login, so login must already have stored it;
        // without an account, start uses whatever prefs already hold.
        if (account != null) { login(account); request("qryCustType", mapOf("token" to prefs.getString("token", ""))) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() takes the activity through resume, but the tab adapter arrives later, so tests
        // must not read pager before this wait passes.
        waitFor("tabs") { pager.adapter != null }
    }

    private fun mine(waitText: String) {
        // Index 2 is the page that shows the account data; without a session, selecting it starts
        // LoginActivity instead, as the stale-token and logout tests check.
        pager.currentItem = 2
        waitFor(waitText) { shown.contains(waitText) }
    }

    private fun tap(root: View, t: String) {
        var v = find(root, t) ?: throw AssertionError("no $t in ${texts(root)}")
        // Label views are often not clickable themselves, so the loop walks up to the nearest
        // clickable ancestor and clicks that.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        settle()
    }

    private fun tapId(id: Int) { main.findViewById<View>(id).performClick(); settle() }

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so repeated calls check
     * launches in order; a null intent fails because its class name compares as null.
     */
    private fun next(cls: Class<*>) = shadowOf(main).nextStartedActivity.also { assertEquals(cls.name, it?.component?.className) }

    @Test
    fun firstRunAsksForPrivacyConsent() {
        // Clearing the flag forces the consent dialog. Accepting must both store the flag and
        // initialise push.
        prefs.edit().putBoolean("privacy", false).commit()
        start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("《隐私政策》") })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(0)
        assertTrue(prefs.getBoolean("privacy", false) && JPushInterface.isInitialized())

        // The flag is cleared again because the first acceptance stored true; a fresh activity
        // then shows the dialog, and declining must finish it.
        prefs.edit().putBoolean("privacy", false).commit()
        start()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(0)
        assertTrue(main.isFinishing)
    }

    @Test
    fun staleTokenIsWipedAndMineAsksToLogIn() {
        // The stub server does not know this token. start is expected to blank both values to
        // empty strings rather than remove them, which is why the asserts use a null default.
        prefs.edit().putString("token", "stale").putString("user_name", BUYER).commit()
        start()
        assertEquals("", prefs.getString("token", null))
        assertEquals("", prefs.getString("user_name", null))
        pager.currentItem = 2
        settle()
        next(LoginActivity::class.java)
    }

    @Test
    fun homeEventsSwitchTabsOrOpenAPage() {
        start()
        // The event's payload picks the action. The number 522 is expected to select index 2 and
        // 520 index 0, while a string is opened in MicroWebActivity as its url extra.
        EventBus.post(EventMessage(0, 522, MainActivity::class.java))
        assertEquals(2, pager.currentItem)
        EventBus.post(EventMessage(0, 520, MainActivity::class.java))
        assertEquals(0, pager.currentItem)
        EventBus.post(EventMessage(0, "https://web.shop.example/x", MainActivity::class.java))
        assertEquals("https://web.shop.example/x", next(MicroWebActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun userDashboardAfterLogin() {
        start(BUYER)
        mine("王小明")
        assertTrue(shown.containsAll(listOf("普通会员", "50", "500.0", "20.0", "立即签到")))
    }

    @Test
    fun signInRefreshesTheStreak() {
        start(BUYER)
        mine("立即签到")
        // Before the tap there is no streak label. Tapping bt_sign_submit should move the counter
        // from 50 to 60, show a one-day streak and disable the button.
        assertFalse(shown.any { it.startsWith("已连续签到") })
        tapId(R.id.bt_sign_submit)
        waitFor("signed") { shown.contains("今日已签到") }
        assertTrue(shown.containsAll(listOf("60", "已连续签到1天")))
        assertFalse(main.findViewById<View>(R.id.bt_sign_submit).isEnabled)
    }

    @Test
    fun refreshEventShowsServerChanges() {
        start(BUYER)
        mine("立即签到")
        // The sign is made directly against the server, so the page learns of it only through the
        // -1 event aimed at UserCenterFragment, which must reload the data.
        request("sign", mapOf("token" to prefs.getString("token", "")))
        EventBus.post(EventMessage(-1, null, UserCenterFragment::class.java))
        waitFor("refreshed") { shown.contains("今日已签到") }
    }

    @Test
    fun switchAccountOrLogOut() {
        start(BUYER)
        mine("王小明")
        // iv_right opens a menu dialog each time. ChangeAccountActivity is only asserted, not
        // built, so main is still the activity whose menu is tapped the second time.
        tapId(R.id.iv_right)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "切换账号")
        next(ChangeAccountActivity::class.java)
        tapId(R.id.iv_right)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "退出登录")
        // Setting up LoginActivity from the logout intent runs its lifecycle, while main must
        // already be finishing; the later start() without an account shows that the session is
        // gone.
        Robolectric.buildActivity(LoginActivity::class.java, next(LoginActivity::class.java)).setup()
        assertTrue(main.isFinishing)
        start()
        pager.currentItem = 2
        settle()
        next(LoginActivity::class.java)
    }

    @Test
    fun switchAccountLogsInAsAnotherAccountOfThisDevice() {
        // Both accounts log in and fetch their index info so that both are known on this device.
        // BUYER logs in last, so it is the current session.
        listOf("13800000004", BUYER).forEach { login(it); request("userGetMyIndexInfo", mapOf("token" to prefs.getString("token", ""))) }
        start(BUYER)
        mine("王小明")
        tapId(R.id.iv_right)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "切换账号")
        val change = Robolectric.buildActivity(ChangeAccountActivity::class.java, next(ChangeAccountActivity::class.java)).setup().get()
        assertTrue(texts(change.window.decorView).containsAll(listOf("王小明", "乡村小店")))
        tap(change.window.decorView, "乡村小店")
        // Choosing the other account finishes ChangeAccountActivity and starts a new MainActivity,
        // which replaces main so that mine reads the new page.
        waitFor("switched") { change.isFinishing }
        main = Robolectric.buildActivity(MainActivity::class.java, next(MainActivity::class.java)).setup().get()
        mine("乡村小店")
    }

    @Test
    fun profileResultThreeLogsOut() {
        start(BUYER)
        mine("王小明")
        tapId(R.id.iv_user_header)
        val profile = next(UserInfoActivity::class.java)
        // Result code 3 from UserInfoActivity, with no data intent, must start LoginActivity and
        // finish main.
        shadowOf(main).receiveResult(profile, 3, null)
        next(LoginActivity::class.java)
        assertTrue(main.isFinishing)
    }

    @Test
    fun scannedInvitationOpensRegistration() {
        start(BUYER)
        mine("王小明")
        // Registering a resolver for the scan action lets the launcher find a scanner. The
        // returned SCAN_RESULT link carries parentId and parentName, and RegisterActivity shows
        // the parentName value in tv_hit.
        val scanner = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "scanner"; name = "Scan" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("com.google.zxing.client.android.SCAN"), scanner)
        tapId(R.id.iv_lift)
        val scan = shadowOf(main).nextStartedActivityForResult
        val link = "https://web.mall.example/#/register?parentId=$SHOP_OWNER&parentName=小城店主&from=yybb"
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", link))
        val register = Robolectric.buildActivity(RegisterActivity::class.java, next(RegisterActivity::class.java)).setup().get()
        assertEquals("小城店主邀请您注册", register.findViewById<TextView>(R.id.tv_hit).text.toString())
    }

    @Test
    fun userShortcutsOpenTheirScreens() {
        start(BUYER)
        mine("王小明")
        tapId(R.id.ll_cash)
        assertEquals("现金账单", next(BillActivity::class.java).getStringExtra("title"))
        tapId(R.id.tv_deliver)
        // getIntExtra defaults to 0, so a missing position or type extra fails these checks rather
        // than passing by accident.
        next(OrderActivity::class.java).let { assertEquals(2, it.getIntExtra("position", 0)); assertEquals(3, it.getIntExtra("type", 0)) }
        tapId(R.id.bt_withdraw)
        next(WithdrawalActivity::class.java)
        tapId(R.id.tv_more)
        next(UserAssetActivity::class.java)
    }

    @Test
    fun adBannerShowsTheHomeTab() {
        start("13800000004")
        mine("乡村小店")
        tapId(R.id.iv_user_ad)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun shopCentreSwitchesBothWays() {
        start("13800000004")
        mine("商家中心")
        // The shop centre stores center_type as shop and hides the user fragment. Its shortcuts
        // pass type 4, orders open at position 1 rather than 2, and iv_right opens GatherActivity
        // instead of the menu.
        tap(main.window.decorView, "商家中心")
        waitFor("shop centre") { shown.contains("xc0003") }
        assertEquals("shop", prefs.getString("center_type", null))
        assertTrue(shown.containsAll(listOf("¥0.00", "乡村")))
        assertTrue(main.supportFragmentManager.fragments.none { it is UserCenterFragment && it.isVisible })
        tapId(R.id.tv_pay)
        next(OrderActivity::class.java).let { assertEquals(1, it.getIntExtra("position", 0)); assertEquals(4, it.getIntExtra("type", 0)) }
        tapId(R.id.bt_withdraw)
        assertEquals(4, next(WithdrawalActivity::class.java).getIntExtra("type", 0))
        tapId(R.id.iv_right)
        next(GatherActivity::class.java)
        tap(main.window.decorView, "商品管理")
        next(GoodsManageActivity::class.java)
        tapId(R.id.tv_change)
        // tv_change returns to the user fragment on index 2, and a second switch must load the
        // shop data again, so the toggle works in both directions more than once.
        waitFor("user centre") { main.supportFragmentManager.fragments.any { it is UserCenterFragment && it.isVisible } }
        assertEquals(2, pager.currentItem)
        waitFor("user data") { shown.contains("乡村小店") }
        tap(main.window.decorView, "商家中心")
        waitFor("shop data again") { shown.contains("xc0003") }
    }
}
