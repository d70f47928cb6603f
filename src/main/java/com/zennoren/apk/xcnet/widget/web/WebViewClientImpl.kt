/*
 * Drives an embedded X5 WebView page. Load start, finish and error events switch the progress,
 * title, back and error views, and after each load the code injects DOM scripts that trim the
 * site's own chrome. Page script can call the @JavascriptInterface methods to navigate, share and
 * open native screens. Sub-resource URLs seen in onLoadResource trigger loadShareParam, which
 * picks a backend request from the page URL; onHttpSuccess stores the returned share data in
 * shareParams, where getIShareParam reads it. State is shared through isError, which
 * onReceivedError sets and the next onPageFinished consumes, and through the views copied from the
 * agent in init.
 */
package com.zennoren.apk.xcnet.widget.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ProgressBar
import android.widget.TextView
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.util.H5PayResultModel
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.GoodsDetailsActivity
import com.zennoren.apk.xcnet.activity.GoodsMoreActivity
import com.zennoren.apk.xcnet.activity.GoodsTabActivity
import com.zennoren.apk.xcnet.activity.LoginActivity
import com.zennoren.apk.xcnet.activity.MainActivity
import com.zennoren.apk.xcnet.activity.OrderActivity
import com.zennoren.apk.xcnet.activity.ShopInfoActivity
import com.zennoren.apk.xcnet.bean.LiveNotice
import com.zennoren.apk.xcnet.bean.ShopHomeInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.share.IShareParam
import com.zennoren.apk.xcnet.share.ShareHelper
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.BaseApplication
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.util.AppUtil
import com.zendarel.kotlin.util.LogUtil
import com.zendarel.kotlin.warp.int
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.startActivityForResult
import com.zendarel.location.MapNavigationActivity
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.util.ArrayList

class WebViewClientImpl(private val agent: WebMicroAgent?) : WebViewClient(), H5PayCallback, Runnable, ValueCallback<String>, Callback {

    /**
     * Set by onReceivedError during a load and read and cleared by onPageFinished; onPageStarted
     * also clears it, so one failed load never marks the next one.
     */
    private var isError: Boolean = false
    private var mProgressBar: ProgressBar? = null
    private var textView: TextView? = null
    internal var webView: WebView? = null
    private var backView: View? = null
    internal var moreView: View? = null
    private var errorView: View? = null
    internal var activity: FragmentActivity? = null
    /**
     * Kept as a field so the helper outlives the JavaScript call that created it; each share call
     * replaces it.
     */
    private var mShareHelper: ShareHelper? = null
    private var application: BaseApplication? = null
    /**
     * Decides which URLs are handled natively instead of being loaded; both
     * shouldOverrideUrlLoading and shouldIntercept consult it.
     */
    var webIntercept: WebIntercept? = null
    /**
     * Copied from the agent in init; when true, onPageFinished injects and starts VConsole on
     * every successful load.
     */
    private var isVConsole:Boolean? = false
    internal var moreTextView: TextView? = null
    /**
     * Share data keyed by page URL. The key is nullable because onHttpSuccess stores under
     * webView?.url, which may be null.
     */
    val shareParams = mutableMapOf<String?, IShareParam>()
    /**
     * Chooses at most one backend request from substrings of the page URL; the first matching
     * branch wins, so branch order matters. A URL that already has share data returns at once,
     * which keeps repeated onLoadResource hits from sending the same request again.
     */
    fun loadShareParam(newUrl:String){
        if (shareParams[newUrl] != null) {
            return
        }
        // Replacing "/#/" with "/" moves a hash-route query into the real query string, so
        // getQueryParameter can see it: "a/#/vdShow?id=\"5\"" becomes "a/vdShow?id=\"5\"", and
        // after the quotes are stripped below the id is 5.
        val uri = Uri.parse(newUrl.replace("/#/", "/"))
        // Login pages send no request; when checkLogin returns false the WebView steps back. The
        // goBack is posted because this can run from onLoadResource while the page is still
        // loading.
        if (newUrl.contains("mobile2") && (newUrl.contains("Login") || newUrl.contains("login"))) {
            val baseActivity = (activity as? BaseActivity)
            if (baseActivity != null) {
                if(!baseActivity.checkLogin()){
                    webView?.post { webView?.goBack() }
                }
            }
        } else if ((newUrl.contains("ybvideo") || newUrl.contains("ybshow")) && newUrl.contains("id")) {
            // The "id" test above is a plain substring test, so the query parameter may be absent
            // here; in that case null goes into the request map.
            val id = uri.getQueryParameter("id")?.replace("\"", "")
            agent?.httpUtil?.execute(HttpItem("yyVita", mapOf("id" to id, "token" to agent?.mToken))
                    , this)
        } else if (newUrl.contains("pGoods") && newUrl.contains("id")) {
            val id = uri.getQueryParameter("id")?.replace("\"", "")
            agent?.httpUtil?.execute(HttpItem("ptDetail", mapOf("group_id" to id, "token" to agent?.mToken))
                    , this)
        }else if(newUrl.contains("mobile2") && newUrl.contains("vdShow")){
            val id = uri.getQueryParameter("id")?.replace("\"", "")
            agent?.httpUtil?.execute(HttpItem("loongVideo", mapOf("id" to id, "token" to agent?.mToken))
                    , this)
        }else if(newUrl.contains("mobile2") && newUrl.contains("vdInfo")){
            val id = uri.getQueryParameter("id")?.replace("\"", "")
            agent?.httpUtil?.execute(HttpItem("loongPlan", mapOf("id" to id, "token" to agent?.mToken))
                    , this)
        } else if (newUrl.contains("Home") && newUrl.contains("webId")) {
            // Index 1 of the helper's result is sent as webId and index 0 as webHomepage. Two
            // empty strings stand in when the helper returns null; onHttpSuccess later copies both
            // values back onto a ShopHomeInfo.
            val url2HomeId = CxcAppUtil.url2HomeId(newUrl) ?: arrayOf("", "")
            agent?.httpUtil?.execute(HttpItem("getShopInfoByWebId", mapOf("webId" to url2HomeId[1], "webHomepage" to url2HomeId[0],"token" to agent?.mToken)), this)
        } else if (newUrl.contains("vdRoom") && newUrl.contains("srcId")) {
            val srcId = uri.getQueryParameter("srcId")?.replace("\"", "")
            agent?.httpUtil?.execute(HttpItem("vodInfo", mapOf("srcId" to srcId, "token" to agent?.mToken)), this)
        } else if (newUrl.contains("liveD") && newUrl.contains("id") && newUrl.contains("wid")) {
            val id = uri.getQueryParameter("id")?.replace("\"", "")
            val wid = uri.getQueryParameter("wid")?.replace("\"", "")
            // Unlike the other branches, this request carries no token. onHttpSuccess reads its
            // "web_id" entry back into a LiveNotice.
            agent?.httpUtil?.execute(HttpItem("forecastDetails", mapOf("id" to id, "web_id" to wid)), this)
        }
    }
    /**
     * Uses API calls the page makes as a signal that the page is ready to have share data fetched.
     * It always passes the page URL (webView.url), never the resource URL, so the shareParams
     * cache is keyed per page.
     */
    override fun onLoadResource(webView: WebView?, url: String?) {
        if(url?.contains("cmsWeb") == true && url?.contains("getShopInfoByWebId") == true){
            loadShareParam(webView?.url ?: "")
        }else if(url?.contains("forecast") == true && url?.contains("details") == true){
            loadShareParam(webView?.url ?: "")
        }else if(url?.contains("youyaWeb") == true && url?.contains("vita") == true){
            loadShareParam(webView?.url ?: "")

        }else if(url?.contains("youyaWeb") == true && url?.contains("detail") == true){
            loadShareParam(webView?.url ?: "")
        }else if(url?.contains("cmsWeb") == true && url?.contains("getSourceDetailBySrcId") == true){
            // The phoneLogin branch below is empty on purpose, so a matching resource stops here
            // and never reaches the later patterns.
            loadShareParam(webView?.url ?: "")
        }else if(url?.contains("xcWeb") == true && url?.contains("phoneLogin") == true){
            // nothing to load for the phone login page
        }else if(url?.contains("youyaWeb/sale/auth/list") == true ||
                url?.contains("youyaWeb/agent/auth/list") == true ||
                url?.contains("youyaWeb/achieve/auth/list") == true){
            // The auth list pages fetch share data only when the top activity of the
            // BaseApplication is not LoginActivity.
            val topActivity = application?.topActivity
            if(topActivity?.javaClass != LoginActivity::class.java){
                loadShareParam(webView?.url ?: "")
            }
        }else if(url?.contains("youyaWeb/loong/plan/detail") == true ||
            url?.contains("youyaWeb/loong/video/detail") == true){
            loadShareParam(webView?.url ?: "")
        }
    }

    /**
     * Copies every view and flag from the agent once. With a null agent, all of them stay null and
     * every later call that goes through them does nothing.
     */
    init {
        this.isVConsole = agent?.isVConsole
        activity = agent?.activity
        mProgressBar = agent?.progressBar
        textView = agent?.titleText
        webView = agent?.x5WebView
        backView = agent?.backView
        moreView = agent?.moreView
        errorView = agent?.errorView
        moreTextView = agent?.moreTextView
        application = activity?.application as? BaseApplication
        webIntercept = WebIntercept(agent?.activity as? BaseActivity, agent?.x5WebView)
    }

    /**
     * Runs at the start of each navigation. It resets the error state, hides the error view and
     * shows the progress bar at full opacity. The bar is made visible only if it was INVISIBLE, so
     * a bar set to GONE stays hidden.
     */
    @SuppressLint("SetTextI18n")
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        this.isError = false
        if (errorView?.visibility != View.GONE) {
            errorView?.visibility = View.GONE
        }
        textView?.text = "Loading..."
        if (mProgressBar?.visibility == ProgressBar.INVISIBLE) {
            mProgressBar?.visibility = ProgressBar.VISIBLE
        }
        mProgressBar?.alpha = 1.0f
    }

    /**
     * An intercepted URL returns true, so the WebView does not load it. Otherwise the URL is
     * loaded into the same view and false is returned.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtil.e("shouldOverrideUrlLoading", " url ==== " + url)
        val intercept = webIntercept?.intercept(url ?: "") == true
        if (!intercept) {
            view?.loadUrl(url)
        }
        return intercept
    }

    /**
     * If onReceivedError fired during this load, only the error view is shown. Otherwise the
     * method restores image loading, sets the title, updates the back view and runs the page
     * scripts.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        if (isError) {
            isError = false
            errorView?.visibility = View.VISIBLE
        } else {
            view?.settings?.blockNetworkImage = false
            val appName: String? = textView?.context?.getString(R.string.app_name)
            // A page title that begins with "http" is replaced by the app name, so a bare address
            // never shows as the title.
            textView?.text = if (view?.title?.startsWith("http") == true) appName else view?.title
            // The back view's visibility is set through setGone from canGoBack, so it follows the
            // history state after every load.
            backView?.setGone(view?.canGoBack() == true)
            // TITLE_JS returns the text for the native right-hand button, and
            // RightButtonTextCallback receives it together with this client and the view.
            view?.evaluateJavascript(TITLE_JS, RightButtonTextCallback(this, view))
            // The trimming scripts run 500 ms after the load finishes, which gives the page script
            // time to render the elements they look for. They run in this order, and each result
            // is only logged through onReceiveValue.
            view?.postDelayed({
                view.evaluateJavascript(REMOVE_JSCODE, this)
                view.evaluateJavascript(BRJ_REMOVE_JSCODE, this)
                view.evaluateJavascript(BRJ2_REMOVE_JSCODE, this)
                view.evaluateJavascript(BRJ3_REMOVE_JSCODE,this)
                view.evaluateJavascript(SM_REMOVE_JSCODE, this)
                view.evaluateJavascript(PF_REMOVE_JSCODE, this)
                view.evaluateJavascript(KD_REMOVE_JSCODE, this)
                view.evaluateJavascript(KDAPP_REMOVE_JSCODE, this)
                view.evaluateJavascript(KDBTN_REMOVE_JSCODE, this)
                view.evaluateJavascript(KDRED_REMOVE_JSCODE, this)
                view.evaluateJavascript(KDBANNER_REMOVE_JSCODE, this)
                view.evaluateJavascript(KDBOX_REMOVE_JSCODE, this)
                view.evaluateJavascript(KDMORE_REMOVE_JSCODE, this)
                view.evaluateJavascript(PT_REMOVE_JSCODE, this)
                view.evaluateJavascript(TOP_USERBILL,this)
            }, 500)
            if (isVConsole == true) {
                // Appending the script tag starts an asynchronous download, so "new VConsole();"
                // can only succeed once it has loaded. The constructor call is therefore retried
                // at 2, 4 and 6 seconds.
                view?.evaluateJavascript(VCONSOLEJS, object : ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {

                    }
                })
                view?.postDelayed({
                    view.evaluateJavascript("new VConsole();", this)
                }, 2000)
                view?.postDelayed({
                    view.evaluateJavascript("new VConsole();", this)
                }, 4000)
                view?.postDelayed({
                    view.evaluateJavascript("new VConsole();", this)
                }, 6000)
            }
        }
    }

    /**
     * Only raises the flag; onPageFinished acts on it.
     */
    override fun onReceivedError(web: WebView?, code: Int, msg: String?, e: String?) {
        this.isError = true
    }

    /**
     * Any SSL error cancels the load, so the page never continues past a certificate problem.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        handler.cancel()
    }

    /**
     * Asks for focus again after a zoom change, so the view keeps receiving touch and key input.
     */
    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        super.onScaleChanged(view, oldScale, newScale)
        view?.requestFocus()
        view?.requestFocusFromTouch()
    }

    /**
     * Returns null until the request sent by loadShareParam for the current URL has come back with
     * share data.
     */
    fun getIShareParam(): IShareParam? {
        return shareParams[webView?.url]
    }

    /**
     * Applies the same "/#/" normalisation as loadShareParam, so parameters inside a hash route
     * can be read from the current page URL.
     */
    fun getQueryParameter(id: String): String? {
        val url = webView?.url?.replace("/#/", "/")
        val uri = Uri.parse(url)
        return uri?.getQueryParameter(id)
    }

    /**
     * Called from page script, which runs on a thread other than the UI thread. On an intercepted
     * URL the view goes back after 500 ms, leaving the page that asked.
     */
    @JavascriptInterface
    fun shouldIntercept(url: String?): Boolean {
        val intercept = webIntercept?.intercept(url ?: "") == true
        if (intercept) {
            webView?.postDelayed({ webView?.goBack() }, 500)
        }
        LogUtil.e("shouldIntercept", " intercept ==== " + intercept)
        return intercept
    }

    @JavascriptInterface
    fun getAppName(): String {
        return AppUtil.getAppName(activity)
    }

    /**
     * Invoked from page script; the body is empty, so the call has no effect.
     */
    @JavascriptInterface
    fun onElementChange(url: String?) {

    }

    /**
     * Each bridge method below returns early while the activity is finishing. With a null
     * activity, isFinishing == true is false, so the call continues.
     */
    @JavascriptInterface
    fun onBack() {
        if( activity?.isFinishing == true) return
        // JavaScript interface calls do not arrive on the UI thread, so WebView calls are moved
        // there with runOnUiThread.
        activity?.runOnUiThread { webView?.goBack() }
    }

    @JavascriptInterface
    fun onRefresh() {
        if( activity?.isFinishing == true) return
        // Reloads by loading the current URL again; an empty string is loaded when the URL is
        // null.
        activity?.runOnUiThread { webView?.loadUrl(webView?.url ?: "") }
    }

    @JavascriptInterface
    fun goXfhShopMore(webid: String, classId: String) {
        if( activity?.isFinishing == true) return
        val intent = Intent(activity, GoodsTabActivity::class.java)
        intent.putExtra("webId", webid)
        intent.putExtra("className", classId)
        activity?.startActivityForResult(intent)
    }

    @JavascriptInterface
    fun goShopMore(webid: String, classId: String) {
        if( activity?.isFinishing == true) return
        val intent = Intent(activity, GoodsMoreActivity::class.java)
        intent.putExtra("webId", webid)
        intent.putExtra("className", classId)
        activity?.startActivityForResult(intent)
    }

    @JavascriptInterface
    fun goMap(longitude: Double, latitude: Double, city: String, addr: String) {
        if( activity?.isFinishing == true) return
        val intent = Intent(activity, MapNavigationActivity::class.java)
        intent.putExtra("ADDRESS", addr)
        intent.putExtra("CITY", city)
        intent.putExtra("LATITUDE", latitude)
        intent.putExtra("LONGITUDE", longitude)
        activity?.startActivityForResult(intent)
    }

    @JavascriptInterface
    fun showShareDialog(title: String?, content: String?, url: String?, imageUrl: String?) {
        if( activity?.isFinishing == true) return
        // Html.fromHtml turns each image into the object replacement character U+FFFC, which is
        // then replaced with the placeholder text "[图片]" so the share text stays readable.
        val html = Html.fromHtml(content ?: "")
        val newContent = html.toString().replace("\ufffc","[图片]")
        val iShareParam = IShareParam.newInstance(title, newContent, imageUrl, url)
        mShareHelper = ShareHelper(activity!!, iShareParam)
        mShareHelper?.showShareDialog()
    }

    @JavascriptInterface
    fun showShareDialog2(param:IShareParam){
        LogUtil.e("showShareDialog2","" + param.toString())
        if( activity?.isFinishing == true) return
        mShareHelper = ShareHelper(activity!!, param)
        mShareHelper?.showShareDialog()
    }

    @JavascriptInterface
    fun goShopDetails(webId: String, position: Int) {
        if( activity?.isFinishing == true) return
        val intent = Intent(activity, ShopInfoActivity::class.java)
        intent.putExtra("webId", webId)
        intent.putExtra("position", position)
        activity?.startActivityForResult(intent)
    }

    @JavascriptInterface
    fun goOrderList(type: Int, state: Int) {
        if( activity?.isFinishing == true) return
        val intent = Intent(activity, OrderActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("position", state)
        activity?.startActivityForResult(intent)
    }

    @JavascriptInterface
    fun scanPay(account: String, phone: String) {
        if( activity?.isFinishing == true) return
    }

    @JavascriptInterface
    fun goGoodsDetails(srcid: String) {
        if( activity?.isFinishing == true) return
        // Opens GoodsDetailsActivity with the srcid value under the extra key "srcId".
        activity?.startActivityForResult(GoodsDetailsActivity::class.java, "srcId", srcid)
    }

    @JavascriptInterface
    fun homeOperation(operation: Int) {
        if( activity?.isFinishing == true) return
        // Posts an EventMessage built from 0, the operation number and MainActivity's class; home
        // below does the same with a URL string.
        postEvent(EventMessage(0, operation, MainActivity::class.java))
    }

    @JavascriptInterface
    fun home(url: String) {
        if( activity?.isFinishing == true) return
        postEvent(EventMessage(0, url, MainActivity::class.java))
    }

    /**
     * Alipay calls this when an H5 payment ends. A non-empty return URL is loaded, with the call
     * posted to the view's thread.
     */
    override fun onPayResult(result: H5PayResultModel?) {
        val url = result?.returnUrl
        if (!TextUtils.isEmpty(url)) {
            webView?.post { webView?.loadUrl(url) }
        }
    }

    override fun run() {

    }

    /**
     * The shared sink for results of the injected scripts; it only logs them.
     */
    override fun onReceiveValue(str: String?) {
        LogUtil.e("onReceiveValue","" + str)
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
    }

    /**
     * Reads only the first response. ShopHomeInfo and LiveNotice objects get fields patched from
     * the request parameters. If the same object is also an IShareParam, it is stored under the
     * URL the WebView shows when the response arrives, which may differ from the URL that was
     * requested.
     */
    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        val data = responses[0].data
        if(data is ShopHomeInfo){
            val parameters = responses[0].parameters
            (parameters as? Map<String,String>).let {
                data.setWebHomepage(it?.get("webHomepage"))
                data.webId = it?.get("webId")?.int() ?: 0
            }
        }
        if(data is LiveNotice){
            val parameters = responses[0].parameters
            (parameters as? Map<String,String>).let {
                data.web_id = it?.get("web_id")?.int() ?: 0
            }
        }
        if(data is IShareParam){
            shareParams[webView?.url] = data
        }
    }

    /**
     * Responses are handled only while the agent and its activity exist and the activity is not
     * finishing; a null activity counts as inactive through the "?: true" fallback.
     */
    override fun isActive(queue: HttpQueue): Boolean {
        return agent != null && agent.activity != null && !(agent.activity?.isFinishing ?: true)
    }

    companion object {

        const val MEMBER = "member"
        const val LIVE = "live"
        const val LIVE_ROOM = "liveRoom"
        const val LIVE_ROOMS = "liveRooms"
        const val USER_ASSET = "userAsset"
        const val NEARBY_SHOP = "netNearbyShop"
        const val NEARBY_GOODS = "netNearbyGoods"
        const val NEARBY_SEARCH = "netNearbySearch"
        const val SHOP = "shop"
        const val NEW_URL = "InfoDetailTwo"
        const val NEWS_URL = "InfoListTwo"
        const val LOGIN_URL = "returnUrl"
        const val GOODS_LIST = "netGoodList"
        const val PAY_WEB = "payWeb"
        const val WEB = "web"
        const val HOME = 520
        const val WLX_NOTICE = "WlxNotice"
        const val SHOP_DETAIL = "webShopDetail"
        const val KILL_DETAIL = "netSecKillDetail"
        const val NET_DETAIL = "netDetail"
        const val KILL_LIST = "netSecKill"

        //隐藏header view的dom元素
        const val REMOVE_JSCODE = "var _elements = document.getElementsByClassName(\"vux-header\");" +
                "if(_elements.length > 0){" +
                "var _parentElement = _elements[0].parentNode;" +
                "if(_parentElement){" +
                "_parentElement.removeChild(_elements[0]);" +
                "}" +
                "}"
        //点击导航栏右侧按钮
        const val RIGHT_CLICK = "var bar__right = document.getElementsByClassName(\"van-nav-bar__right\"); " +
                "if(bar__right && bar__right[0] && bar__right[0].children && bar__right[0].children.length > 0){" +
                "if(bar__right[0].children[0].className == 'van-icon van-icon-send-gift-o'){ " +
                "bar__right[0].children[0].click() " +
                "} else{ " +
                "} " +
                "} else {  " +
                "if(bar__right.length > 0) bar__right[0].click();" +
                "}"
        /**
         * Removes the first nav bar and undoes the gap it left: a 55px top padding on the next
         * element becomes 10px, and a 45px top margin or a 46px top padding becomes 0. When a
         * van-nav-bar__right element exists, the bar is only hidden, not removed, so TITLE_JS and
         * RIGHT_CLICK can still find it. Each script uses globals with a different number of
         * leading underscores, so none overwrites another's variables in the shared page scope.
         */
        const val BRJ_REMOVE_JSCODE = "var __elements = document.getElementsByClassName(\"van-nav-bar van-hairline--bottom\");" +
                "if(__elements.length > 0){" +
                "var __parentElement = __elements[0].parentNode;" +
                "var __nextElementSibling =  __elements[0].nextElementSibling; if(__nextElementSibling){ " +
                "if(__nextElementSibling.style.paddingTop == \"55px\" || window.getComputedStyle(__nextElementSibling, null).paddingTop == \"55px\"){__nextElementSibling.style.paddingTop = \"10px\"; }" +
                "if(__nextElementSibling.style.marginTop == \"45px\" ){__nextElementSibling.style.marginTop=\"0px\" ;}else if(__nextElementSibling.style.paddingTop == \"46px\"){__nextElementSibling.style.paddingTop = \"0px\";}" +
                "} if(__parentElement){" +
                "var bar__right = document.getElementsByClassName(\"van-nav-bar__right\");" +
                "if(bar__right.length > 0){__elements[0].style.display = \"none\";}else{__parentElement.removeChild(__elements[0]);}" +
                "}" +
                "}" +
                ""// nav_bar

        /**
         * The fixed-position variant of the nav bar gets the same gap adjustment, but it is always
         * removed, whatever its right-hand button.
         */
        const val BRJ2_REMOVE_JSCODE = "var ___elements = document.getElementsByClassName(\"van-nav-bar van-nav-bar--fixed van-hairline--bottom\");" +
                "if(___elements.length > 0){" +
                "var ___parentElement = ___elements[0].parentNode;" +
                "var ___nextElementSibling =  ___elements[0].nextElementSibling; if(___nextElementSibling){ " +
                "if(___nextElementSibling.style.paddingTop == \"55px\" || window.getComputedStyle(___nextElementSibling, null).paddingTop == \"55px\"){___nextElementSibling.style.paddingTop = \"10px\"; }" +
                "if(___nextElementSibling.style.marginTop == \"45px\"){___nextElementSibling.style.marginTop=\"0px\" ;}" +
                "}" +
                "if(___parentElement){" +
                "___parentElement.removeChild(___elements[0]);" +
                "}" +
                "}"// nav_bar--fixed
        /**
         * Sets the top padding of the first "rele-step" element to 0.
         */
        const val BRJ3_REMOVE_JSCODE = "var ____elements = document.getElementsByClassName('rele-step');" +
                "if(____elements.length > 0){ ____elements[0].style.paddingTop='0px' }"//空出少
        /**
         * Removes the first "scanpay-header" element from its parent.
         */
        const val SM_REMOVE_JSCODE = "var _____elements = document.getElementsByClassName(\"scanpay-header\");" +
                "if(_____elements.length > 0){" +
                "var _____parentElement = _____elements[0].parentNode;" +
                "if(_____parentElement){" +
                "_____parentElement.removeChild(_____elements[0]);" +
                "}" +
                "}"
        /**
         * Zeroes the top margin of the first "stockg-info" element, if there is one.
         */
        const val PF_REMOVE_JSCODE = "if(document.getElementsByClassName('stockg-info')[0]) document.getElementsByClassName('stockg-info')[0].style.marginTop = '0px';  "//普法
        /**
         * This and the following scripts each remove the first element of one class, or the
         * element with one id, when it is present.
         */
        const val KD_REMOVE_JSCODE = "var ______elements = document.getElementsByClassName(\"common-header\");" +
                "if(______elements.length > 0){" +
                "var ______parentElement = ______elements[0].parentNode;" +
                "if(______parentElement){" +
                "______parentElement.removeChild(______elements[0]);" +
                "}" +
                "}"
        const val KDAPP_REMOVE_JSCODE = "var _______elements = document.getElementsByClassName(\"appguide_download-nav\");" +
                "if(_______elements.length > 0){" +
                "var _______parentElement = _______elements[0].parentNode;" +
                "if(_______parentElement){" +
                "_______parentElement.removeChild(_______elements[0]);" +
                "}" +
                "}"
        const val KDBTN_REMOVE_JSCODE = "var ________elements = document.getElementsByClassName(\"open-mp\");" +
                "if(________elements.length > 0){" +
                "var ________parentElement = ________elements[0].parentNode;" +
                "if(________parentElement){" +
                "________parentElement.removeChild(________elements[0]);" +
                "}" +
                "}"
        /**
         * getElementById returns a single element or null, so this script tests the element itself
         * instead of a length.
         */
        const val KDRED_REMOVE_JSCODE = "var _________elements = document.getElementById(\"m_result_redpacket\");" +
                "if(_________elements){" +
                "var _________parentElement = _________elements.parentNode;" +
                "if(_________parentElement){" +
                "_________parentElement.removeChild(_________elements);" +
                "}" +
                "}"
        const val KDBANNER_REMOVE_JSCODE="var __________elements = document.getElementById(\"m_result_banner\");" +
                "if(__________elements){" +
                "var __________parentElement = __________elements.parentNode;" +
                "if(__________parentElement){" +
                "__________parentElement.removeChild(__________elements);" +
                "}" +
                "}"
        const val KDBOX_REMOVE_JSCODE = "var ____________elements = document.getElementsByClassName(\"guide-box\");" +
                "if(____________elements.length > 0){" +
                "var ____________parentElement = ____________elements[0].parentNode;" +
                "if(____________parentElement){" +
                "____________parentElement.removeChild(____________elements[0]);" +
                "}" +
                "}"
        /**
         * Clicks the first "more-text" element instead of removing it, so the content it hides is
         * expanded.
         */
        const val KDMORE_REMOVE_JSCODE = "var _____________elements = document.getElementsByClassName(\"more-text\");" +
                "if(_____________elements.length > 0){" +
                "_____________elements[0].click();" +
                "}"

        /**
         * Zeroes the top margin of the first "van-notice-bar" element.
         */
        const val PT_REMOVE_JSCODE = "if(document.getElementsByClassName('van-notice-bar')[0]) document.getElementsByClassName('van-notice-bar')[0].style.marginTop = '0px';"//拼团

        /**
         * Zeroes the top margin of the first "userBill-center" element.
         */
        const val TOP_USERBILL="var _center = document.getElementsByClassName(\"userBill-center\");" +
                "if(_center.length > 0){ _center[0].style.marginTop = '0' }"

        /**
         * Only adds a script tag to the body. The VConsole constructor is called separately from
         * onPageFinished, after delays.
         */
        const val VCONSOLEJS = "var script = document.createElement(\"script\");" +
                "script.src=\"https://cdn.bootcss.com/vConsole/3.3.4/vconsole.min.js\"; " +
                "document.body.appendChild(script);"

        /**
         * Sets autoplay and muted on the first video element, if there is one.
         */
        const val VIDEO_JS_1 = "var _video = document.getElementsByTagName(\"video\")[0];" +
                "" +
                "if(_video) {" +
                "" +
                "_video[\"autoplay\"]=true;" +
                "" +
                "_video[\"muted\"]=true;" +
                "" +
                "}"
        /**
         * Pauses the first video element and unmutes it.
         */
        const val VIDEO_JS_2 = "var __video = document.getElementsByTagName(\"video\")[0];" +
                "" +
                "if(__video) {" +
                "" +
                "__video.pause();" +
                "" +
                "__video[\"muted\"]=false;" +
                "" +
                "}"

        /**
         * Returns "   +  " when the first child of the right nav area is the gift icon and "" for
         * any other first child. Without children, it returns the right area's innerText, or ""
         * when no right area exists. These cases mirror the ones RIGHT_CLICK checks.
         */
        const val TITLE_JS = "function getTitle(){var bar__right = document.getElementsByClassName(\"van-nav-bar__right\");" +
                "if(bar__right && bar__right[0] && bar__right[0].children && bar__right[0].children.length > 0){" +
                "if(bar__right[0].children[0].className == 'van-icon van-icon-send-gift-o'){return '   +  '} " +
                "else{return ''} " +
                "} else { " +
                "if(bar__right.length > 0){ " +
                "return bar__right[0].innerText; }" +
                "else{ " +
                "return \"\"; }" +
                "}};getTitle();"
    }
}
