/*
 * Routes URLs from an embedded Tencent X5 WebView to native screens, app events, payments or
 * dialogs. The single entry point, intercept, returns true when it handled a URL itself and false
 * when it did not. Http and https URLs go through an ordered chain of substring checks, and the
 * first match wins. Query values come from getParameter. An Alipay H5 payment hands its return URL
 * back through onPayResult, which reloads it in the same WebView.
 */
package com.zennoren.apk.xcnet.widget.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.zennoren.apk.xcnet.activity.GoodsDetailsActivity
import com.zennoren.apk.xcnet.activity.GoodsMoreActivity
import com.zennoren.apk.xcnet.activity.ImChatActivity
import com.zennoren.apk.xcnet.activity.MainActivity
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.activity.NearbyActivity
import com.zennoren.apk.xcnet.activity.NearbySearchActivity
import com.zennoren.apk.xcnet.activity.ShopInfoActivity
import com.zennoren.apk.xcnet.activity.SpikeActivity
import com.zennoren.apk.xcnet.activity.UserAssetActivity
import com.zennoren.apk.xcnet.activity.WebNewsActivity
import com.zennoren.apk.xcnet.activity.WebNewsListActivity
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.SubmitCallback
import com.zennoren.apk.xcnet.im.JChatInfo
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.util.SystemUtil
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.startActivity
import com.zendarel.kotlin.warp.startActivityForResult
import com.tencent.smtt.sdk.TbsVideo
import com.tencent.smtt.sdk.WebView
import com.test.LiveWatchActivity

/**
 * Holds the activity used to start screens and run HTTP calls, and the WebView that receives the
 * payment return URL; both may be null, so every use goes through safe calls.
 */
class WebIntercept(private val activity: BaseActivity?, private val webView: WebView?) : H5PayCallback {
    /**
     * The first URL passed to intercept is never handled and always returns false, then this flag
     * stays false for the life of the object.
     */
    var first = true

    /**
     * Route markers matched with contains anywhere in the URL, so a marker that is a prefix of
     * another must be tested after the longer one.
     */
    companion object {
        const val NEW_URL = "InfoDetailTwo"

        const val NEWS_URL = "InfoListTwo"

        const val NET_DETAIL = "netDetail"

        const val KILL_LIST = "netSecKill"

        const val KILL_DETAIL = "netSecKillDetail"

        const val NEARBY_SHOP = "netNearbyShop"

        const val NEARBY_GOODS = "netNearbyGoods"

        const val USER_ASSET = "userAsset"

        const val GOODS_LIST = "netGoodList"

        const val SHOP_DETAIL = "webShopDetail"

        const val NEARBY_SEARCH = "netNearbySearch"

        const val WEB = "web"

        const val SHOP = "shop"

        const val MEMBER = "member"

        const val LIVE = "live"

        const val WLX_NOTICE = "WlxNotice"

        const val LIVE_ROOMS = "liveRooms"
    }

    public fun intercept(url: String): Boolean {
        if (first) {
            first = false
            return false
        }
        var str = url.replace("/#/".toRegex(), "/")
        // Splits the raw url, not str, so the "#" segment is still counted.
        var splits = url.split("/")
        var isIndex = splits.size == 6 && splits[splits.size - 1] == ""

        val uri = Uri.parse(str)
        if("http".equals(uri?.scheme, true) || "https".equals(uri?.scheme, true)) {
            // Order matters here: the branches are tested top to bottom, and only the first match
            // runs.
            if (url.contains("mobile2") && url.contains("im") && url.contains("id")) {
                if(activity?.checkLogin() == true) {
                    val chatId = getParameter(uri, "id")
                    // The chat target has a fixed display title; only the id comes from the URL.
                    val value = JChatInfo(chatId, "月嫂/育婴师")
                    activity?.startActivity(ImChatActivity::class.java, "value", value)
                }
            } else if(url.contains("mobile2") && ((url.contains("Login")) || url.contains( "login"))) {
                activity?.checkLogin()
            } else if(url.contains("mobile2") && url.contains(LIVE_ROOMS)) {
                if(activity?.checkLogin() == true) {
                    val id = getParameter(uri, "id")
                    activity?.startActivityForResult(LiveWatchActivity::class.java, "roomId", id)
                }
            } else if(url.contains("mobile2") && url.contains("near")) {
                // These branches do not open a screen; they post an event with a numeric code
                // addressed to MainActivity.
                postEvent(EventMessage(0, 521, MainActivity::class.java))
            } else if(url.contains("mobile2") && url.contains("sgoods")) {
                postEvent(EventMessage(0, 526, MainActivity::class.java))
            } else if(!url.contains("mobile2") && url.contains("live") && url.contains("roomId")) {
                var roomId = getParameter(uri, "roomId")
                // The room id is sent to the "getYYm3u8" request, and the response's extendData,
                // as a string, is opened in the X5 video player; nothing happens without an HTTP
                // helper.
                if(activity?.mHttpUtil != null) {
                    val callback = SubmitCallback {
                        TbsVideo.openVideo(activity, it.extendData?.toString())
                    }
                    activity?.mHttpUtil?.execute(HttpItem("getYYm3u8", mapOf("roomId" to roomId)), callback)
                }
            } else if((url.contains(NEW_URL) || url.contains(WLX_NOTICE)) && url.contains("srcId")) {
                val srcId = getParameter(uri, "srcId")
                activity?.startActivityForResult(
                    WebNewsActivity::class.java, "news_id", srcId)
            } else if(url.contains(KILL_DETAIL)) {
                val seckillId = getParameter(uri, "seckillId")
                val srcId = getParameter(uri, "srcId")
                val bundle = Bundle()
                bundle.putString("srcId", srcId);
                bundle.putString("seckillId", seckillId)
                activity?.startActivityForResult(GoodsDetailsActivity::class.java, bundle)
            } else if(url.contains(SHOP_DETAIL) && url.contains("webId")) {
                val webId = getParameter(uri, "webId")
                activity?.startActivityForResult(ShopInfoActivity::class.java, "webId", webId)
            } else if(url.contains(KILL_LIST) && url.contains("shopId")) {
                val shopId = getParameter(uri, "shopId")
                activity?.startActivityForResult(SpikeActivity::class.java, "value", shopId)
            } else if(url.contains(NEARBY_SEARCH)) {
                // Opens the search with an empty shop type, so no query values are read.
                activity?.startActivity(NearbySearchActivity::class.java, "shopTypeId", "")
            } else if(url.contains(NET_DETAIL) && url.contains("srcId")) {
                val srcId = getParameter(uri, "srcId")
                activity?.startActivity(GoodsDetailsActivity::class.java, "srcId", srcId)
            } else if(url.contains("goods") && url.contains("mobile2") && url.contains("id")) {
                val id = getParameter(uri, "id")
                activity?.startActivity(GoodsDetailsActivity::class.java, "srcId", id)
            } else if(url.contains(NEARBY_SHOP)) {
                activity?.startActivityForResult(
                    Intent(activity, NearbyActivity::class.java))
            } else if(url.contains(NEARBY_GOODS)) {
                val code = getParameter(uri, "type")
                val intent = Intent(activity, NearbyActivity::class.java)
                // Position 1 and the "type" query value as "code" distinguish this launch from the
                // plain NEARBY_SHOP launch above.
                intent.putExtra("position", 1)
                intent.putExtra("code", code)
                activity?.startActivityForResult(intent)
            } else if(url.contains(USER_ASSET)) {
                activity?.startActivityForResult(UserAssetActivity::class.java)
            } else if(url.contains(GOODS_LIST) && url.contains("webId")) {
                val webId = getParameter(uri, "webId")
                val className = getParameter(uri, "goodsShopinclassname")
                val bundle = Bundle()
                bundle.putString("webId", webId)
                bundle.putString("className", className)
                activity?.startActivityForResult(GoodsMoreActivity::class.java, bundle)
            } else if(url.contains("mobilepay") && url.contains("alipay")) {
                val payTask = PayTask(activity)
                // Returns the Alipay SDK's own answer as the result; this object is the callback,
                // so a finished payment arrives at onPayResult.
                return payTask.payInterceptorWithUrl(url, true, this)
            } else if(url.contains(GOODS_LIST) && url.contains("webId")) {
            } else if(url.contains(NEWS_URL)) {
                var sdName = getParameter(uri, "sdName")
                var sdCode = getParameter(uri, "sdCode")
                var webId = getParameter(uri, "webId")
                val intent = Intent(activity, WebNewsListActivity::class.java)
                intent.putExtra("title", sdName)
                intent.putExtra("webId", webId)
                intent.putExtra("sdCode", sdCode)
                activity?.startActivityForResult(intent)
            } else if (url.contains(WEB) && isIndex) {
                postEvent(EventMessage(0, 521, MainActivity::class.java))
            } else if (url.contains(SHOP) && isIndex) {
                postEvent(EventMessage(0, 525, MainActivity::class.java))
            } else if (url.contains(MEMBER) && isIndex) {
                postEvent(EventMessage(0, 522, MainActivity::class.java))
            } else if (activity is MainActivity) {
                activity?.startActivity(MicroWebActivity::class.java, "url", url)
            } else {
                return false
            }
            // Every matched branch reports the URL as handled, even when a login check failed and
            // nothing was opened.
            return true
        }
        // Non-http URLs are always reported as handled: tel links show a dialog, and everything
        // else goes to SystemUtil.startThreeApp.
        if(uri?.scheme?.equals("tel", true) == true) {
            NormalDialog.showTel(activity, url)
            return true
        }
        SystemUtil.startThreeApp(activity, url)
        return true
    }

    /**
     * Never returns null: a missing parameter or null uri gives "", and double quotes are removed,
     * so id="42" yields 42.
     */
    private fun getParameter(uri: Uri?, name: String): String {
        val value = uri?.getQueryParameter(name)
        return value?.replace("\"", "") ?: ""
    }

    /**
     * 支付宝支付回调
     */
    override fun onPayResult(result: H5PayResultModel?) {
        // An empty or missing return URL is ignored and nothing is reloaded.
        val url = result?.returnUrl
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Posting to the WebView queues the load on its thread, because the payment SDK may call
        // back from another thread.
        webView?.post {
            webView.loadUrl(url)
        }
    }

}
