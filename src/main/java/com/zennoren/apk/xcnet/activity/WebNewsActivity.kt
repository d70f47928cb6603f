/*
 * Shows a help answer or a news item in an X5WebView, in one of three modes chosen from the
 * extras. A non-negative help_id requests a frequently asked question and loads its answerHtml.
 * Otherwise a non-empty html extra is loaded straight away and no request is sent. Otherwise
 * news_id requests the source detail. From a source response, either HTML built by HtmlUtil or the
 * shareUrl is loaded, and a ShareHelper is created for the right-image click.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.HelpQuestionItem
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.share.ShareHelper
import com.zennoren.apk.xcnet.util.HtmlUtil
import com.zennoren.apk.xcnet.widget.X5WebView

/**
 * 资讯信息
 */
class WebNewsActivity : BaseSignActivity() {

    /**
     * -1 means this is not a help page; 0 counts as a valid id.
     */
    private val helpId: Int by lazy { intent?.getIntExtra("help_id", -1) ?: -1 }
    private val newsId: String by lazy { intent?.getStringExtra("news_id") ?: "" }
    private val html: String by lazy { intent?.getStringExtra("html") ?: "" }
    /**
     * Without a title extra, the info_details string is used.
     */
    private val newsTitle: String by lazy { intent?.getStringExtra("title") ?: getString(R.string.info_details) }

    private var mShareHelper: ShareHelper? = null

    override fun getLayout(): Int {
        return R.layout.activity_info_web
    }

    override fun getActivityTitle(intent: Intent?): String {
        return newsTitle
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // The right image (share) is shown only when no html extra was passed.
        setRightImageGone(TextUtils.isEmpty(html))
        if (TextUtils.isEmpty(html)) {
            return
        }
        findViewById<X5WebView?>(R.id.web_main)?.loadData(html, "text/html; charset=UTF-8", null)
    }


    override fun loadNetworkData(intent: Intent?, keyword: String) {
        // help_id is checked before html, so with both extras present the FAQ request is still
        // sent, and its answer replaces the html loaded in initActivity.
        if (helpId >= 0) {
            val map = mapOf("id" to helpId)
            mHttpUtil.execute(HttpItem("publicGetFrequentlyAskedQuestion", map), this)
            return
        }
        if (!TextUtils.isEmpty(html)) {
            return
        }
        val map = mapOf("srcId" to newsId)
        mHttpUtil.execute(HttpItem("getSourceDetailBySrcId", map), this)
    }

    override fun onRightClick(v: View) {
        // mShareHelper stays null until a response arrives, and in html-only mode no request is
        // sent, so the click does nothing.
        mShareHelper?.showShareDialog()
    }

    override fun onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        findViewById<X5WebView?>(R.id.web_main)?.onDestroy()
        super.onDestroy()
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        if (helpId >= 0) {
            // Only one request is sent, so responses[0] is its result, and the same helpId check
            // tells which type to expect.
            val helpQuestionItem = responses[0].data as HelpQuestionItem?
            findViewById<X5WebView>(R.id.web_main)?.loadData(helpQuestionItem?.answerHtml, "text/html; charset=UTF-8", null)
            mShareHelper = ShareHelper(this, helpQuestionItem)
            return
        }
        val sourceInfo: SourceInfo? = responses[0].data as SourceInfo?
        val isLogin = sourceInfo?.isLogin
        // A source flagged isLogin == 1 closes the activity when checkLogin() returns false,
        // before anything is loaded.
        if (isLogin != null && isLogin == 1 && !checkLogin()) {
            finish()
            return
        }
        // Only isApply == 0 renders the HtmlUtil page inline; any other value, or a null
        // sourceInfo, installs the X5 clients and loads shareUrl.
        if (sourceInfo != null && sourceInfo.isApply == 0) {
            findViewById<X5WebView?>(R.id.web_main)?.loadData(HtmlUtil.getHtml(sourceInfo), "text/html; charset=UTF-8", null)
        } else {
            findViewById<X5WebView>(R.id.web_main).webChromeClient = X5WebView.X5WebChromeClient(this)
            findViewById<X5WebView>(R.id.web_main).webViewClient = X5WebView.X5WebViewClient()
            findViewById<X5WebView>(R.id.web_main)?.loadUrl(sourceInfo?.shareUrl)
        }
        // The ShareHelper is built even when sourceInfo is null.
        mShareHelper = ShareHelper(this, sourceInfo)
    }

}
