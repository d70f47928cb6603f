/*
 * Exercises sharing under Robolectric: the share sheet of a news page, the result handling of
 * FuckWeChatActivity for login and pay, and a shop list built from a fixed GPS fix. proxy builds
 * that activity with the W.TYPE extra plus any extras the caller adds, runs setup and settles, so
 * its result and finishing state can be read at once. The pay outcome follows
 * WXAPIFactory.payResult. The pay test changes that value and always restores user-cancel in
 * finally, so other tests start from the same value.
 */
package com.zennoren.apk.xcnet.share

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.*
import android.widget.GridView
import android.widget.ListView
import android.support.v7.widget.RecyclerView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zendarel.share.core.shareparam.BaseShareParam
import com.zennoren.apk.xcnet.*
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.fragment.ShareFragment
import com.zennoren.apk.xcnet.util.FuckWeChatUtil as W
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class ShareTest : AppTest() {

    private fun proxy(type: String, f: Intent.() -> Unit = {}) = Robolectric.buildActivity(FuckWeChatActivity::class.java,
            Intent(app, FuckWeChatActivity::class.java).putExtra(W.TYPE, type).apply(f)).setup().get().also { settle(100) }

    @Test
    fun shareSheet() {
        login()
        // news_id 701 chooses the article; its title and a detail URL with srcId=701 are later
        // read back from the share parameters.
        val a = Robolectric.buildActivity(WebNewsActivity::class.java, Intent(app, WebNewsActivity::class.java).putExtra("news_id", "701")).setup().get()
        settle()
        // The share button must be shown before the click; otherwise the assert fails instead of
        // clicking a hidden view.
        fun WebNewsActivity.tapShare() = findViewById<View>(R.id.base_iv_right).let { assertTrue(it.isShown); it.performClick() }
        fun pick(title: String) {
            a.tapShare()
            // The sheet is a GridView inside the dialog's content. The item whose toString equals
            // the title is clicked through performItemClick, with a view built from the adapter.
            val grid = (ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as GridView
            val i = (0 until grid.adapter.count).first { grid.adapter.getItem(it).toString() == title }
            grid.performItemClick(grid.adapter.getView(i, null, grid), i, 0)
            settle(100)
        }
        pick("微信")
        // Choosing WeChat starts FuckWeChatActivity with W.NAME and W.PARAMS instead of sharing in
        // place. Building that activity from the same intent shows that it finishes by itself.
        val wx = shadowOf(a).nextStartedActivity
        val p = wx.getParcelableExtra<BaseShareParam>(W.PARAMS)!!
        assertEquals(listOf(FuckWeChatActivity::class.java.name, "WEIXIN", "新手购物指南", "https://web.mallhost.example/mobile/#/InfoDetailTwo?srcId=701"),
                listOf(wx.component!!.className, wx.getStringExtra(W.NAME), p.title, p.targetUrl))
        assertTrue(Robolectric.buildActivity(FuckWeChatActivity::class.java, wx).setup().get().also { settle(100) }.isFinishing)

        // QQ is expected to report failure in a toast. Cancelling the sheet without a choice must
        // report cancellation, read from the latest toast after settling.
        pick("QQ")
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        a.tapShare()
        ShadowDialog.getLatestDialog().cancel()
        settle(50)
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast())

        // help_id is passed as an Int, unlike the String news_id, and that page must still open
        // the share sheet.
        val help = Robolectric.buildActivity(WebNewsActivity::class.java, Intent(app, WebNewsActivity::class.java).putExtra("help_id", 11)).setup().get()
        settle()
        help.tapShare()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun weChatProxy() {
        // In login mode, W.PACKAGE and W.ACTIVITY name the screen to return to. The activity must
        // set RESULT_OK with the code in W.PARAMS and also start RegisterActivity carrying the
        // same code.
        val login = proxy(W.LOGIN_TAG) { putExtra(W.PACKAGE, app.packageName).putExtra(W.ACTIVITY, RegisterActivity::class.java.name) }
        val back = shadowOf(login).nextStartedActivity
        assertEquals(listOf(Activity.RESULT_OK, "wxcode_standin", RegisterActivity::class.java.name, "wxcode_standin"), listOf(shadowOf(login).resultCode,
                shadowOf(login).resultIntent.getStringExtra(W.PARAMS), back.component!!.className, back.getStringExtra(W.PARAMS)))

        val pay: Intent.() -> Unit = { putExtra(W.PARAMS, "{\"prepayid\":\"wx1\"}").putExtra(W.ORDER, "NO1") }
        // With the default user-cancel value, pay finishes with RESULT_CANCELED.
        val cancelled = proxy(W.PAY_TAG, pay)
        assertTrue(cancelled.isFinishing && shadowOf(cancelled).resultCode == Activity.RESULT_CANCELED)
        WXAPIFactory.payResult = BaseResp.ErrCode.ERR_OK
        try {
            val paid = shadowOf(proxy(W.PAY_TAG, pay))
            assertEquals(Activity.RESULT_OK to "NO1", paid.resultCode to paid.resultIntent.getStringExtra(W.ORDER))
            // For a communication error only finishing is checked, not the result code.
            WXAPIFactory.payResult = BaseResp.ErrCode.ERR_COMM
            assertTrue(proxy(W.PAY_TAG, pay).isFinishing)
        } finally {
            WXAPIFactory.payResult = BaseResp.ErrCode.ERR_USER_CANCEL
        }
    }

    @Test
    fun shopPageShowsDistancesAndZhejiangDistricts() {
        login()
        // The permission grant and last known GPS location are what the shop page measures
        // distances from.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.37; longitude = 120.03; time = 1 })
        val a = Robolectric.buildActivity(WarpFragmentActivity::class.java,
                Intent(app, WarpFragmentActivity::class.java).putExtra("className", ShareFragment::class.java.name)).setup().get()
        // The screen texts are filtered to this list and compared in order, which checks both the
        // distances and the nearest-first sorting.
        val rows = listOf("乡村小店", "0.59km", "小城优选", "14.83km", "竹乡工厂", "44.78km")
        waitFor("shops nearest first") { texts(a.window.decorView).filter { it in rows } == rows }
        var row = find(a.window.decorView, "乡村小店")!!
        // The clickable row is the direct child of the RecyclerView; clicking it starts another
        // WarpFragmentActivity showing that shop's native home.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val home = Robolectric.buildActivity(WarpFragmentActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        waitFor("the native home") { texts(home.window.decorView).containsAll(listOf("乡村小店", "0571-55550003", "农家土鸡蛋 30枚")) }
        // Opening the shop home records a visit, which CollectActivity must then list.
        val visited = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        waitFor("浏览记录") { "乡村小店" in texts(visited.window.decorView) }
        a.findViewById<View>(R.id.tv_lift).performClick()
        // tv_lift opens a picker whose list is the second child of the content's first child. The
        // latest dialog is looked up again on each pick, since province, city and district are
        // chosen one after another.
        listOf("浙江省", "杭州市", "西湖区").forEach { n ->
            val l = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ListView
            l.performItemClick(null, (0 until l.count).first { l.adapter.getItem(it) == n }, 0)
        }
        // After the district filter, only one shop and its distance remain, in that order.
        waitFor("西湖区's shop only") { texts(a.window.decorView).filter { it in rows } == listOf("小城优选", "14.83km") }
    }
}
