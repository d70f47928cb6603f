/*
 * Exercises the goods detail, order confirmation, address, payment and pickup-point screens
 * against StubServer. Its own View.find matches only shown views, and tap climbs to the nearest
 * clickable ancestor before clicking, so tests name targets by their visible text. request creates
 * orders and addresses directly to skip screens. next hands the activity's next started intent to
 * a newly built activity, and receiveResult feeds the results back.
 */
package com.zennoren.apk.xcnet.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.bean.AddressInfo
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zennoren.apk.xcnet.widget.check.CheckTextView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class CheckoutTest : AppTest() {

    /**
     * Unlike AppTest's find, hidden views and their subtrees never match.
     */
    private fun View.find(t: String): View? = when {
        !isShown -> null
        this is TextView && text.toString() == t -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(t) }
        else -> null
    }

    /**
     * Waits until the text is visible, then clicks the first clickable view at or above it,
     * because rows and buttons may hold the click on a parent.
     */
    private fun Activity.tap(t: String) {
        waitFor(t) { window.decorView.find(t) != null }
        var x = window.decorView.find(t)!!
        while (!x.isClickable) x = x.parent as View
        x.performClick()
    }

    private fun Activity.shows(t: String) = waitFor(t) { window.decorView.find(t) != null }

    private fun Activity.next(): Intent {
        waitFor("next") { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /**
     * Saves a default address through the API with the session token from preferences.
     */
    private fun addAddress(name: String) = request("userAddAddress", mapOf("token" to prefs.getString("token", ""),
            "c_name" to name, "phone" to "13800000002", "area" to "杭州", "address" to "文三路1号", "is_default" to 1))

    private fun confirm(no: String) = Robolectric.buildActivity(GoodsConfirmActivity::class.java, Intent().putExtra("order_id", no)).setup().get()

    private fun goods(src: String) = Robolectric.buildActivity(GoodsDetailsActivity::class.java, Intent().putExtra("srcId", src)).setup().get()

    /**
     * Creates an order for goods 401 and returns the response data, the order number, as text.
     */
    private fun newOrder() = request("createOrder", mapOf("token" to prefs.getString("token", ""), "srcId" to 401)).data.toString()

    @Test
    fun goodsDetailShowsAndCollects() {
        login()
        val g = goods("401")
        g.shows("明前龙井 250g")
        assertTrue(texts(g.window.decorView).containsAll(listOf("库存: 50", "小城优选", "运费10.0元起")))
        g.findViewById<CheckTextView>(R.id.ctv_collect).performClick()
        // A fixed wait, because no view signals that the collect request has finished; a fresh
        // detail screen then shows the item checked.
        settle(1500)
        val again = goods("401")
        again.shows("明前龙井 250g")
        assertTrue(again.findViewById<CheckTextView>(R.id.ctv_collect).isChecked)
    }

    @Test
    fun buyOpensTheConfirmationWhichNeedsAnAddress() {
        login()
        val g = goods("401")
        g.shows("明前龙井 250g")
        g.tap("立即购买")
        val c = Robolectric.buildActivity(GoodsConfirmActivity::class.java, g.next()).setup().get()
        c.shows("应付总额(含运费)¥138.00")
        // The same total appears in the summary text and, without decimals, in the RmbTextLayout.
        assertEquals("138", c.findViewById<RmbTextLayout>(R.id.rtl_price_actual).textView.text.toString())
        // Checks only that the invoice time begins like a year.
        assertTrue(c.findViewById<TextView>(R.id.tv_invoice_time).text.startsWith("20"))
        c.tap("立即支付")
        // Paying without an address is refused with a toast.
        assertEquals("请选择或新增收货地址", ShadowToast.getTextOfLatestToast())
        c.tap("+ 添加收货地址")
        val addIntent = c.next()
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, addIntent).setup().get()
        // Saving with empty fields keeps the screen open.
        add.tap("保存")
        assertFalse(add.isFinishing)
        listOf(R.id.ed_address_name to "王小明", R.id.ed_address_phone to "13800000002", R.id.ed_address_area to "杭州", R.id.ed_address_detail to "文三路1号")
                .forEach { (id, t) -> add.findViewById<EditText>(id).setText(t) }
        add.tap("保存")
        waitFor("saved") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // A new address comes back with no value extra, yet the confirmation still ends up showing
        // it.
        assertFalse(shadowOf(add).resultIntent?.hasExtra("value") == true)
        shadowOf(c).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).resultIntent)
        c.shows("王小明")
    }

    @Test
    fun addressPickerReturnsTheTappedAddress() {
        login()
        addAddress("张三")
        addAddress("李四")
        // Both addresses are saved as default, and the one added later is shown.
        val c = confirm(newOrder())
        c.shows("李四")
        c.tap("李四")
        val i = c.next()
        // The picker opens with type 4 and returns the tapped address as a Parcelable under
        // "value".
        assertEquals(4, i.getIntExtra("type", 0))
        val a = Robolectric.buildActivity(AddressActivity::class.java, i).setup().get()
        a.tap("张三  13800000002")
        val value = shadowOf(a).resultIntent.getParcelableExtra<AddressInfo>("value")
        assertEquals("张三", value!!.c_name)
        shadowOf(c).receiveResult(i, Activity.RESULT_OK, shadowOf(a).resultIntent)
        c.shows("张三")
    }

    /**
     * Picks a pay mode in the dialog, types the password into the third child of the title's
     * parent, then confirms.
     */
    private fun pay(c: Activity, mode: String, pwd: String) {
        c.tap("立即支付")
        val d = ShadowDialog.getLatestDialog()
        d.window!!.decorView.find(mode)!!.performClick()
        ((d.window!!.decorView.find("选择支付方式")!!.parent as ViewGroup).getChildAt(2) as EditText).setText(pwd)
        d.window!!.decorView.find("确认支付")!!.performClick()
    }

    @Test
    fun walletPayWithThePayPassword() {
        login()
        addAddress("王小明")
        val c = confirm(newOrder())
        c.shows("王小明")
        pay(c, "余额支付", "111111")
        // A wrong pay password is rejected and no screen starts.
        waitFor("支付密码错误") { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        assertNull(shadowOf(c).nextStartedActivity)
        // The other mode with an empty password ends in a cancel toast.
        pay(c, "微信支付", "")
        waitFor("支付取消~") { ShadowToast.getTextOfLatestToast() == "支付取消~" }
        // The right password starts PaySuccessActivity and finishes the confirmation.
        pay(c, "余额支付", "123456")
        assertEquals(PaySuccessActivity::class.java.name, c.next().component!!.className)
        assertTrue(c.isFinishing)
    }

    @Test
    fun pickupPointBecomesTheDefault() {
        login()
        val g = goods("402")
        // Tapping the pickup label opens the point list. Choosing a point and then the dialog's
        // first list item makes that point the goods' default.
        g.tap("自提点: 文三路自提点")
        val p = Robolectric.buildActivity(PointListActivity::class.java, g.next()).setup().get()
        p.tap("滨江自提点")
        val d = ShadowDialog.getLatestDialog()
        val l = list(d.window!!.decorView)!!
        l.performItemClick(l.adapter.getView(0, null, l), 0, 0)
        // A fixed wait for the save request before a new detail screen checks the result.
        settle(1500)
        goods("402").shows("自提点: 滨江自提点")
    }

    @Test
    fun flashSaleHintFollowsTheCountdownUntilTheScreenCloses() {
        // Opened as a guest with a seckillId; the hint first counts toward the sale's start.
        val c = Robolectric.buildActivity(GoodsDetailsActivity::class.java, Intent().putExtra("srcId", "401").putExtra("seckillId", "1102")).setup()
        c.get().shows("距秒杀开始还有")
        // Moving the clock forward by a day and two seconds passes the start, so the hint switches
        // to the end countdown.
        ShadowSystemClock.advanceBy(Duration.ofHours(24).plusSeconds(2))
        c.get().shows("距秒杀结束还有")
        // Tears the screen down while the countdown is still running.
        c.pause().stop().destroy()
    }

    @Test
    fun guestCannotCollect() {
        // A guest's tap on collect leaves it unchecked and starts LoginActivity instead.
        val g = goods("401")
        g.shows("明前龙井 250g")
        g.findViewById<CheckTextView>(R.id.ctv_collect).performClick()
        assertFalse(g.findViewById<CheckTextView>(R.id.ctv_collect).isChecked)
        assertEquals(LoginActivity::class.java.name, g.next().component!!.className)
    }
}
