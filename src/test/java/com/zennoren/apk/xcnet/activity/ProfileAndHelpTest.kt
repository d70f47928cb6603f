/*
 * Drives the profile, password, phone, real-name, help and news screens end to end. open launches
 * activities from intents, next or route take their started-for-result intents, and back feeds
 * results back. Each test therefore chains real screens the way the app does. sms reads the code
 * that StubServer recorded for a phone, and page reads the HTML last loaded into a web view.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.R.id.*
import com.zennoren.apk.xcnet.widget.X5WebView
import org.junit.Assert.*
import org.junit.Test
import android.app.Activity.RESULT_OK as OK
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

class ProfileAndHelpTest : AppTest() {

    /**
     * Builds whatever activity the intent's component names, so an intent captured from one screen
     * can be launched for real.
     */
    private fun open(i: Intent) = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    private fun verify(type: Int = 0) = open(Intent(app, VerificationActivity::class.java).putExtra("type", type))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun Activity.t(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.set(vararg p: Pair<Int, String>) = p.forEach { findViewById<TextView>(it.first).text = it.second }
    /**
     * Fills the fields, then taps the title bar's right button, which these edit screens use to
     * submit.
     */
    private fun Activity.save(vararg p: Pair<Int, String>) { set(*p); tap(base_tv_right) }
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Waits for the screen to finish and returns its result code; logout returns 3 here.
     */
    private fun Activity.done(): Int { waitFor { isFinishing }; return shadowOf(this).resultCode }
    /**
     * Takes the next started-for-result intent and checks its request code; -1 matches a plain
     * startActivity.
     */
    private fun Activity.next(code: Int = 1) = shadowOf(this).nextStartedActivityForResult.also { assertEquals(code, it.requestCode) }.intent
    private fun Activity.route(id: Int, code: Int = 1): Intent { tap(id); return next(code) }
    /**
     * Used for screens that start the next step only after a server reply.
     */
    private fun Activity.edit(): Intent { waitFor { shadowOf(this).peekNextStartedActivityForResult() != null }; return next() }
    private fun Activity.back(i: Intent) = shadowOf(this).receiveResult(i, OK, null)
    private fun sms(phone: String): String {
        // Reads StubServer's private codes map by reflection and waits until the phone has an
        // entry; each entry is a pair whose first part is the code.
        val f = StubServer::class.java.getDeclaredField("codes").apply { isAccessible = true }
        waitFor { (f.get(StubServer) as Map<*, *>).containsKey(phone) }
        return ((f.get(StubServer) as Map<*, *>)[phone] as Pair<*, *>).first as String
    }
    private fun info() = open(Intent(app, UserInfoActivity::class.java)).also { a -> waitFor { a.t(tv_acc).isNotEmpty() } }
    private fun pick(text: String, root: View = ShadowDialog.getLatestDialog().window!!.decorView) {
        // Climbs from the first view showing the text to the nearest ancestor with a click
        // listener, for rows whose listener sits on a parent.
        var v = ArrayList<View>().also { root.findViewsWithText(it, text, 1) }[0]
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }
    private fun Activity.shows(text: String) = waitFor { texts(window.decorView).contains(text) }
    private fun Activity.pick(text: String) { shows(text); pick(text, window.decorView) }
    private fun Activity.page(): String {
        lateinit var d: String
        // Waits until HTML has been passed through loadData to the underlying
        // android.webkit.WebView, then returns it.
        waitFor { shadowOf(findViewById<X5WebView>(web_main).view as android.webkit.WebView).lastLoadData?.data?.also { d = it } != null }
        return d
    }

    @Test
    fun showsTheProfileAndLogsOut() {
        login()
        val a = info()
        assertTrue(texts(a.window.decorView).containsAll(listOf("Hi,王小明", "13800000002", "普通会员", "未认证", "男", "修改支付密码")))
        // The logout button opens a dialog. Switching account starts ChangeAccountActivity without
        // a request code; logging out finishes with code 3.
        a.tap(bt_logout); pick("切换账号")
        assertEquals(ChangeAccountActivity::class.java.name, a.next(-1).component!!.className)
        a.tap(bt_logout); pick("退出登录")
        assertEquals(3, a.done())
    }

    @Test
    fun editsNicknameEmailAndGender() {
        login()
        val a = info()
        // The nickname screen is requested with code 4 and is prefilled with the current nickname.
        val nick = open(a.route(ll_nick, 4))
        assertEquals("王小明", nick.t(ed_text_1))
        nick.save(ed_text_1 to "小明哥")
        assertEquals(OK, nick.done())
        val mail = open(a.route(ll_email))
        // A malformed email is refused with a toast, and the screen stays open until a valid one
        // is saved.
        mail.save(ed_text_1 to "bad")
        assertEquals("请输入正确的邮箱地址", toast())
        mail.save(ed_text_1 to "ming@x.cn")
        assertEquals(OK, mail.done())
        val g = open(a.route(ll_gender))
        g.tap(rb_woman)
        assertEquals(OK, g.done())
        // After the gender result comes back, the info screen shows all three saved values.
        a.back(g.intent)
        waitFor { a.t(tv_gender) == "女" }
        assertEquals(listOf("小明哥", "ming@x.cn"), listOf(a.t(tv_nick), a.t(tv_email)))
    }

    @Test
    fun changedLoginPasswordLogsOut() {
        login()
        val a = info()
        // Request code 2. A wrong old password is refused by the server and the screen stays open;
        // the right one then succeeds.
        val e = open(a.route(tv_password, 2))
        e.save(ed_text_1 to "000000", ed_text_2 to "654321", ed_text_3 to "654321")
        waitFor { toast() == "原密码错误" }
        e.save(ed_text_1 to "123456")
        assertEquals(OK, e.done())
        a.back(e.intent)
        // Once the result arrives, the info screen toasts and finishes with 3, and only the new
        // password logs in afterwards.
        assertEquals(a.getString(R.string.login_change_hit), toast())
        assertEquals(3, a.done())
        login(BUYER, "654321")
    }

    @Test
    fun setsThePayPasswordWhenThereIsNone() {
        // This seed account has no pay password, so the route opens type 14 and only the new and
        // confirm fields are filled.
        login("13800000003")
        val a = info()
        assertEquals("设置支付密码", a.t(tv_pay_pwd))
        val e = open(a.route(tv_pay_pwd))
        assertEquals(14, e.intent.getIntExtra("type", 0))
        e.save(ed_text_2 to "246810", ed_text_3 to "246810")
        assertEquals(OK, e.done())
        a.back(e.intent)
        waitFor { a.t(tv_pay_pwd) == "修改支付密码" }
    }

    @Test
    fun forgotPayPasswordViaSmsThenChange() {
        login()
        val e = open(info().route(tv_pay_pwd))
        val v = open(e.route(tv_forget))
        // Forgetting the password opens verification type 6 with the account's phone prefilled.
        assertEquals(listOf(6, "13800000002"), listOf(v.intent.getIntExtra("type", 0), v.t(ed_phone)))
        // tb_time asks the server to send a code, which sms then reads.
        v.tap(tb_time)
        v.set(ed_code to sms(BUYER)); v.tap(bt_submit)
        // A correct code starts the reset screen with type 6 and the account.
        val r = open(v.edit())
        assertEquals(listOf(6, BUYER), listOf(r.intent.getIntExtra("type", 0), r.intent.getStringExtra("account")))
        r.save(ed_text_2 to "654321", ed_text_3 to "654321")
        assertEquals(OK, r.done())
        v.back(r.intent)
        assertEquals(OK, v.done())
        // The password set through the reset now serves as the old one for a normal change.
        e.save(ed_text_1 to "654321", ed_text_2 to "111111", ed_text_3 to "111111")
        assertEquals(OK, e.done())
    }

    @Test
    fun forgotLoginPasswordWhileLoggedOut() {
        // Type 7 works logged out; an empty submit is refused before any request.
        val v = verify(7)
        v.tap(bt_submit)
        assertEquals("请输入手机号码", toast())
        v.set(ed_phone to BUYER, ed_account to BUYER, ed_code to "x"); v.tap(tb_time)
        val code = sms(BUYER)
        // The wrong code "x" is rejected by the server; the real one then passes.
        v.tap(bt_submit)
        waitFor { toast() == "验证码错误" }
        v.set(ed_code to code); v.tap(bt_submit)
        val r = open(v.edit())
        r.save(ed_text_2 to "777777", ed_text_3 to "777777")
        assertEquals(OK, r.done())
        login(BUYER, "777777")
    }

    @Test
    fun bindsAPhoneAfterTheSmsCode() {
        login()
        val v = verify()
        // Type 0 binds the typed phone once its code is entered, and the profile then shows that
        // phone.
        v.set(ed_phone to "13900000009"); v.tap(tb_time)
        v.set(ed_code to sms("13900000009")); v.tap(bt_submit)
        assertEquals(OK, v.done())
        assertEquals("13900000009", info().t(tv_phone))
    }

    @Test
    fun realNameRefusesBadIdThenAccepts() {
        login()
        val r = open(info().route(ll_real))
        waitFor { r.t(ed_phone) == BUYER }
        r.tap(tb_time)
        // A five-digit ID card is refused by the server and recorded as a failed check with its
        // reason.
        r.set(ed_name to "王小明", ed_id_card to "12345", ed_code to sms(BUYER), ed_bank_name to "中国工商银行", ed_id_name to "小城商行"); r.tap(bt_submit)
        waitFor { toast() == "身份证号格式错误" }
        val b = info()
        assertEquals("认证失败", b.t(tv_real))
        val r2 = open(b.route(ll_real))
        // Reopening shows the failure reason and keeps the earlier bank fields visible; a
        // well-formed ID with a fresh code then passes.
        waitFor { r2.t(tv_real_reason) == "审核失败：身份证号格式错误" }
        assertEquals(listOf("中国工商银行", "小城商行"), listOf(r2.t(ed_bank_name), r2.t(ed_id_name)))
        assertTrue(r2.findViewById<View>(ed_bank_name).isShown)
        r2.set(ed_id_card to "33010619900101123X", ed_code to sms(BUYER)); r2.tap(bt_submit)
        assertEquals(OK, r2.done())
        assertEquals("已认证", info().t(tv_real))
    }

    @Test
    fun browsesTheFaqDownToAnAnswer() {
        login()
        val help = open(Intent(app, HelpActivity::class.java))
        // Picking a category starts a sub list titled with it, and a question opens a page whose
        // HTML holds the answer.
        help.pick("账户与登录")
        val sub = open(help.next(-1))
        assertEquals("账户与登录", sub.t(base_tv_title))
        sub.pick("忘记登录密码怎么办？")
        assertTrue(open(sub.next(-1)).page().contains("验证手机号后设置新密码"))
    }

    @Test
    fun leavesAMessageAndSeesItListed() {
        login(SHOP_OWNER)
        // Type 2 is used with the shop owner; a message left in the dialog appears in the user's
        // own list with its role label.
        val help = open(Intent(app, HelpActivity::class.java).putExtra("type", 2))
        val leave = open(help.route(bt_help_leave, -1))
        ShadowDialog.getLatestDialog().run { findViewById<TextView>(et_real_1).text = "希望支持夜间提现"; findViewById<View>(bt_sub).performClick() }
        assertEquals(OK, leave.done())
        val my = open(help.route(bt_help_my, -1))
        my.shows("希望支持夜间提现")
        assertTrue(texts(my.window.decorView).contains("商家"))
    }

    @Test
    fun showsANewsItemOrInlineHtml() {
        login()
        val news = Intent(app, WebNewsActivity::class.java)
        // news_id loads an article's HTML from the server, and html shows the given markup as is.
        // The first launch uses a copy, so the html extra goes onto an intent without news_id.
        assertTrue(open(Intent(news).putExtra("news_id", "701")).page().contains("选择商品、确认订单、完成支付"))
        assertEquals("<p>hi</p>", open(news.putExtra("html", "<p>hi</p>")).page())
    }
}
