/*
 * Robolectric tests for the in-app browser: MicroWebActivity with its WebViewClientImpl and X5
 * chrome client, WebIntercept on MainActivity, and WarpFragmentActivity hosting either a fragment
 * by class name or a page by url. The helpers build each activity with its extras through setup
 * and pop the intents it started, asserting target class and request code. Link routing,
 * page-script calls, file-chooser relays and the share link are each checked against the screens
 * and extras they must produce. Every test builds its own activities; only the EventBus is global,
 * so the listener registered on it is removed inside the same test.
 */
package com.zennoren.apk.xcnet.widget.web

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.zennoren.apk.xcnet.AppTest
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.R.id.*
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.fragment.ShareFragment
import com.zennoren.apk.xcnet.widget.X5WebView
import com.zendarel.kotlin.bus.EventBus
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.cons.URLConstant
import com.zendarel.location.MapNavigationActivity
import org.junit.Assert.*
import org.junit.Test
import android.app.Activity.RESULT_OK
import android.app.Activity.RESULT_CANCELED
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WebTest : AppTest() {

    /**
     * Runs create, start and resume with the page url, the title shown in tv_micro_title and a
     * true value flag.
     */
    private fun micro(url: String) = Robolectric.buildActivity(MicroWebActivity::class.java,
            Intent(app, MicroWebActivity::class.java).putExtra("url", url).putExtra("name", "小城").putExtra("value", true)).setup()
    /**
     * Takes the next activity this one started, asserts its class and request code (1 unless
     * given) and returns its intent; each call consumes one queued start, so the calls must follow
     * the starts in the same order.
     */
    private fun Activity.opened(cls: Class<*>, code: Int = 1) =
            shadowOf(this).nextStartedActivityForResult.also { assertEquals(cls.name, it.intent.component!!.className); assertEquals(code, it.requestCode) }.intent
    /**
     * The cast expects the activity to have installed WebViewClientImpl on the X5 web view; any
     * other client fails it.
     */
    private fun MicroWebActivity.client() = getMicroAgent()!!.x5WebView!!.webViewClient as WebViewClientImpl
    /**
     * Adds one key/value extra plus position 1; the share test later expects the pager at index 1.
     */
    private fun warp(k: String, v: String) = Robolectric.buildActivity(WarpFragmentActivity::class.java,
            Intent(app, WarpFragmentActivity::class.java).putExtra(k, v).putExtra("position", 1)).setup().get()

    @Test
    fun microWebShowsPageRelaysFilesTellsOpener() {
        val c = micro("https://h/page")
        val a = c.get()
        val web = a.getMicroAgent()!!.x5WebView!!
        assertEquals("https://h/page", web.url)
        assertEquals("小城", a.findViewById<android.widget.TextView>(tv_micro_title).text)
        var got: Array<Uri>? = null
        (web.webChromeClient as X5WebView.X5WebChromeClient).onShowFileChooser(web, ValueCallback { got = it }, null)
        val r = shadowOf(a).nextStartedActivityForResult
        assertEquals(listOf(Intent.ACTION_CHOOSER, 1), listOf(r.intent.action, r.requestCode))
        // Returning RESULT_OK with a data Uri must reach the recorded callback as a one-element
        // array.
        shadowOf(a).receiveResult(r.intent, RESULT_OK, Intent().setData(Uri.parse("content://f/1")))
        assertEquals("content://f/1", got!![0].toString())
        val events = ArrayList<EventMessage>()
        val l = object : OnEventMainListener { override fun onEventMainThread(msg: EventMessage) { events.add(msg) } }
        EventBus.register(l)
        // Destroying the activity must post exactly one EventMessage, and the listener is
        // unregistered right after so the global bus keeps no reference into later tests.
        c.destroy()
        EventBus.unregister(l)
        assertEquals(1, events.size)
    }

    @Test
    fun linksBecomeNativeScreensInRuleOrder() {
        val a = micro("https://h/page").get()
        val c = a.client()
        fun go(u: String) = c.shouldOverrideUrlLoading(c.webView, u)
        // The same path without the #/ route is not intercepted, while the #/ form below opens
        // WebNewsActivity.
        assertFalse(go("https://h/InfoDetailTwo?srcId=1"))
        // A request code of -1 means a plain startActivity, which Robolectric records as a start
        // with request code -1.
        fun to(u: String, cls: Class<*>, k: String, v: String, code: Int = 1) { assertTrue(go(u)); assertEquals(v, a.opened(cls, code).getStringExtra(k)) }
        to("https://h/#/InfoDetailTwo?srcId=701", WebNewsActivity::class.java, "news_id", "701")
        // netSecKillDetail also contains netSecKill, so this expects the detail rule to match
        // before the SpikeActivity one.
        to("https://h/netSecKillDetail?srcId=403&seckillId=1101&shopId=1", GoodsDetailsActivity::class.java, "seckillId", "1101")
        to("https://h/netSecKill?shopId=1", SpikeActivity::class.java, "value", "1")
        // Unlike the seckill detail above, the plain goods detail is started without a request
        // code.
        to("https://h/netDetail?srcId=402", GoodsDetailsActivity::class.java, "srcId", "402", -1)
        to("https://h/InfoListTwo?sdName=指南&webId=1&sdCode=help", WebNewsListActivity::class.java, "title", "指南")
        assertTrue(go("https://h/mobile2/login"))
        a.opened(LoginActivity::class.java, -1)
        // An unmatched link returns false, and the next assertion expects the web view to hold
        // that url afterwards.
        assertFalse(go("https://h/other"))
        assertEquals("https://h/other", c.webView!!.url)
        // A tel: link is consumed and must show a dialog whose text contains the dialled number.
        assertTrue(go("tel:10086"))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("拨打电话：10086"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val onMain = WebIntercept(main, null)
        // The result of this first call is not asserted; only the later call to another page is.
        onMain.intercept("https://h/")
        assertTrue(onMain.intercept("https://h/other"))
        // From MainActivity the page opens in MicroWebActivity through a plain start, carrying the
        // url as its extra.
        assertEquals("https://h/other", main.opened(MicroWebActivity::class.java, -1).getStringExtra("url"))
    }

    @Test
    fun pageScriptsOpenNativeScreens() {
        val a = micro("https://h/page").get()
        val c = a.client()
        // These methods are the ones the page's script calls; they are invoked directly here, with
        // no page running them.
        assertEquals(a.getString(R.string.app_name), c.getAppName())
        c.goGoodsDetails("401")
        assertEquals("401", a.opened(GoodsDetailsActivity::class.java).getStringExtra("srcId"))
        c.goOrderList(3, 2)
        assertEquals(listOf(3, 2), a.opened(OrderActivity::class.java).let { listOf(it.getIntExtra("type", 0), it.getIntExtra("position", 0)) })
        c.goMap(120.14, 30.27, "杭州", "文三路100号")
        assertEquals("文三路100号", a.opened(MapNavigationActivity::class.java).getStringExtra("ADDRESS"))
        // shouldIntercept passes ordinary pages on but consumes userAsset and opens
        // UserAssetActivity with request code 1.
        assertFalse(c.shouldIntercept("https://h/a"))
        assertTrue(c.shouldIntercept("https://h/userAsset"))
        a.opened(UserAssetActivity::class.java)
    }

    @Test
    fun warpHostsFragmentByNameOrUrlRelaysFiles() {
        val w = warp("className", ShareFragment::class.java.name)
        settle()
        assertTrue(texts(w.window.decorView).containsAll(listOf("分类选择", "附近商家")))
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Grants location in the shadow app, then feeds the last permission request back as
        // granted.
        shadowOf(w).lastRequestedPermission.let { w.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        assertEquals(1, w.findViewById<android.support.v4.view.ViewPager>(vp_share).currentItem)
        // Starts non-null so the null assertion below proves that a cancelled chooser sends null
        // to the callback.
        var got: Array<Uri>? = arrayOf()
        // A chrome client built on the activity and given no web view must still show the
        // setCallbacks toast and start a chooser.
        X5WebView.X5WebChromeClient(w).onShowFileChooser(null, ValueCallback { got = it }, null)
        assertEquals("setCallbacks", ShadowToast.getTextOfLatestToast())
        val r = shadowOf(w).nextStartedActivityForResult
        assertEquals(1, r.requestCode)
        shadowOf(w).receiveResult(r.intent, RESULT_CANCELED, null)
        assertNull(got)
        val url = URLConstant.MY_SHARE
        // Given a url instead of a class name, the activity loads it into the web_shop view.
        assertEquals(url, warp("url", url).findViewById<X5WebView>(web_shop).url)
    }

    @Test
    fun liveNoticeShareLinkCarriesThePagesSite() {
        val c = micro("https://h/mobile2/#/liveD?id=901&wid=1").get().client()
        // Loading the forecast/details resource from a liveD page must lead to share parameters;
        // waitFor, labelled notice, waits on their presence.
        c.onLoadResource(c.webView, "https://h/forecast/details")
        waitFor("notice") { c.getIShareParam() != null }
        // The share url keeps the liveD route with id and wid, but on the site the test names in
        // place of host h.
        assertEquals("https://web.shop.example/mobile2/#/liveD?id=901&wid=1", c.getIShareParam()!!.getShareUrl())
    }
}
