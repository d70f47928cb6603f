/*
 * Walks orders through their life across the order tabs, the order detail and related prompts,
 * with server state set up by direct requests. order creates an order as the current user and, on
 * request, pays it from the wallet. orders opens OrderActivity for a side and a starting tab, and
 * page reaches that tab's fragment by the pager's switcher tag. Actions go through tapWhenShown
 * and confirm; agreeUntilEmpty ends once the tab shows its empty text, so each test expects only
 * the order it made on that tab.
 */
package com.zennoren.apk.xcnet.order

import android.app.AlertDialog
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.dialog.SelfTakeDialog
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OrderActivityTest : AppTest() {

    /**
     * The depth-first search stops at hidden views, so only texts actually shown on the page are
     * found.
     */
    private fun View.find(t: String): View? = when {
        !isShown -> null
        this is TextView && text.toString() == t -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(t) }
        else -> null
    }

    /**
     * Clicks go to the nearest clickable ancestor because the matched text usually sits inside a
     * clickable row or button.
     */
    private fun tap(v: View?) {
        var x = v!!
        while (!x.isClickable) x = x.parent as View
        x.performClick()
    }

    private fun token() = prefs.getString("token", "")

    private fun order(src: Int, pay: Boolean = false): String {
        val no = request("createOrder", mapOf("token" to token(), "srcId" to src)).data.toString()
        if (pay) {
            // Paying takes two requests: createPay with WALLET returns payNo, and callbackWallet
            // completes it with the pay password.
            val payNo = request("createPay", mapOf("token" to token(), "orderNo" to no, "payType" to "WALLET")).getData<com.zennoren.apk.xcnet.bean.PayData>().payNo
            request("callbackWallet", mapOf("token" to token(), "payNo" to payNo, "payPwd" to "123456"))
        }
        return no
    }

    /**
     * These tests pass type 3 for the buyer's orders and 1 or 4 for the shop owner's; position is
     * the tab shown first.
     */
    private fun orders(type: Int, tab: Int): OrderActivity = Robolectric.buildActivity(OrderActivity::class.java,
            Intent().putExtra("type", type).putExtra("position", tab)).setup().get()

    /**
     * FragmentPagerAdapter tags fragments android:switcher:<pager id>:<position>. The lookup
     * therefore works only for tabs the pager has created, such as the starting one.
     */
    private fun OrderActivity.page(tab: Int) = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_order}:$tab")!!.view!!

    private fun OrderActivity.tapWhenShown(tab: Int, t: String) {
        waitFor(t) { page(tab).find(t) != null }
        tap(page(tab).find(t))
    }

    /**
     * The latest AlertDialog must carry exactly msg, and its positive button is pressed.
     */
    private fun confirm(msg: String) {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(msg, shadowOf(d).message)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Taps [button] on page [tab], agrees to "是否需要[button]?" and waits for the page to empty. */
    private fun OrderActivity.agreeUntilEmpty(tab: Int, button: String) {
        tapWhenShown(tab, button)
        confirm("是否需要$button?")
        waitFor(button) { page(tab).find("订单空空如也") != null }
    }

    @Test
    fun buyerPaysOrCancelsAnUnpaidOrder() {
        login()
        val no = order(401)
        val a = orders(3, 1)
        // On tab 1 the pay button starts payment with order_id equal to the new order number;
        // cancelling then empties the tab.
        a.tapWhenShown(1, "立即支付")
        assertEquals(no, shadowOf(a).nextStartedActivity.getStringExtra("order_id"))
        a.agreeUntilEmpty(1, "取消订单")
    }

    @Test
    fun sellerShipsAndBuyerConfirmsReceipt() {
        login()
        order(402, true)
        login(SHOP_OWNER)
        val s = orders(4, 2)
        s.tapWhenShown(2, "立即发货")
        val d = ShadowDialog.getLatestDialog()
        // Spinner index 2 and the tracking number fill the ship dialog. After shipping, the
        // seller's tab 2 empties and the buyer's tab 3 offers receipt confirmation.
        d.findViewById<Spinner>(R.id.sp_list).setSelection(2)
        d.findViewById<EditText>(R.id.et_real_1).setText("ZT123")
        d.findViewById<View>(R.id.bt_sub).performClick()
        waitFor("shipped") { s.page(2).find("订单空空如也") != null }
        login()
        val b = orders(3, 3)
        b.agreeUntilEmpty(3, "确认收货")
    }

    @Test
    fun buyerDeletesACancelledOrder() {
        login()
        // cancelOrder2 cancels the order directly, which puts it on tab 0, where delete is
        // offered.
        request("cancelOrder2", mapOf("token" to token(), "orderNo" to order(401)))
        val a = orders(3, 0)
        a.agreeUntilEmpty(0, "删除")
    }

    @Test
    fun orderDetailShowsTheOrderAndOpensItsGoods() {
        login()
        val no = order(401)
        val a = orders(3, 0)
        a.tapWhenShown(0, "明前龙井 250g")
        val i = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, i.component!!.className)
        val d = Robolectric.buildActivity(OrderDetailActivity::class.java, i).setup().get()
        // The detail counts as loaded once the order number is shown.
        waitFor("detail") { d.window.decorView.find(no) != null }
        assertTrue(texts(d.window.decorView).containsAll(listOf("待付款", "取消订单", "立即支付", "小城优选 >")))
        tap(d.window.decorView.find("明前龙井 250g"))
        assertEquals("401", shadowOf(d).nextStartedActivity.getStringExtra("srcId"))
    }

    @Test
    fun buttonsFollowSideAndStatus() {
        login()
        order(402, true)
        order(401)
        val b = orders(3, 5)
        // Tab 5 holds the paid 402 order with its QR button, and not the unpaid 401 order. The
        // seller's tab 1 shows the buyer row but neither buyer action.
        b.tapWhenShown(5, "验单二维码")
        assertNotNull(ShadowDialog.getLatestDialog())
        assertNull(b.page(5).find("明前龙井 250g"))
        login(SHOP_OWNER)
        val s = orders(4, 1)
        waitFor("seller list") { s.page(1).find("王小明 > ") != null }
        assertNull(s.page(1).find("取消订单") ?: s.page(1).find("立即支付"))
    }

    @Test
    fun myOrderMenuOpensOrders() {
        login()
        val m = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        waitFor("menu") { m.window.decorView.find("普通订单") != null }
        tap(m.window.decorView.find("普通订单"))
        assertEquals(OrderActivity::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)
        // The catering entry only shows a toast and starts nothing.
        tap(m.window.decorView.find("餐饮订单"))
        assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(m).nextStartedActivity)
    }

    @Test
    fun selfTakePromptOpensPickupOrders() {
        login()
        order(402, true)
        // isShow is cleared before the main screen opens, since the prompt is expected to appear
        // on it.
        SelfTakeDialog.isShow = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("prompt") { ShadowDialog.getLatestDialog()?.window?.decorView?.find("您有1笔订单待上门提货") != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_self_open).performClick()
        assertEquals(SelfTakeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun sellerTakesBackAPaidOrder() {
        login()
        order(402, true)
        login(SHOP_OWNER)
        val s = orders(1, 2)
        // With type 1 and tab 2, the seller sees the paid order and takes it back through the
        // confirm dialog.
        s.agreeUntilEmpty(2, "退货")
    }

    @Test
    fun pickupOrderDetailDialsThePickupPhone() {
        login()
        // The detail of the paid 402 order shows pickup info. Its list's second entry opens a
        // dialog with the pickup phone to dial.
        val d = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent().putExtra("order_id", order(402, true))).setup().get()
        waitFor("detail") { d.window.decorView.find("提货信息") != null }
        tap(d.findViewById(R.id.ll_delivery_info))
        val lv = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
        lv.performItemClick(lv.adapter.getView(1, null, lv), 1, 1)
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("拨打电话：0571-88880001"))
    }
}
