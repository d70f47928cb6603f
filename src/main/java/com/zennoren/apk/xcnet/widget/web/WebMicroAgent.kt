/*
 * Wires a micro-web activity's views to an X5WebView and forwards the activity's back presses and
 * clicks to it. initAgent must run after the layout is set, since it finds views by id. It then
 * builds a WebViewClientImpl that reads those views, which is why the views are found first.
 * onBackPressed and onClick let the page history absorb back presses before the activity finishes,
 * and onDestroy detaches the bridge and releases the web view.
 */
package com.zennoren.apk.xcnet.widget.web

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.widget.X5WebView
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.warp.setGone
import com.tencent.smtt.sdk.WebView

/**
 * Runs the page of a MicroWebActivity: finds the page views in its layout, reads the extras
 * "url", "name" (title) and "icon" (a drawable id or a picture URL), and loads the url into the
 * X5WebView with WebViewClientImpl as web client and as the JavaScript bridge "android".
 */
class WebMicroAgent(activity: FragmentActivity?) {

    val activity: FragmentActivity? = activity
    var x5WebView: X5WebView? = null
    var progressBar: ProgressBar? = null
    var titleText: TextView? = null
    var backView: View? = null
    var closeView: View? = null
    var moreView: View? = null
    var moreTextView: TextView? = null
    var errorView: View? = null
    var iconView: ImageView? = null
    /** Injects the VConsole debug panel into each page when true. */
    var isVConsole: Boolean? = false
    private var mClient: WebViewClientImpl? = null

    /**
     * Both read from the activity when it is a BaseActivity, and are null otherwise.
     */
    val httpUtil: OkHttpUtil?
        get() = (activity as? BaseActivity)?.mHttpUtil

    val mToken: String?
        get() = (activity as? BaseActivity)?.mToken

    fun initAgent(intent: Intent?) {
        val a = activity ?: return
        val root = a.findViewById<ViewGroup>(android.R.id.content)
        // Falls back to the first X5WebView found anywhere under the content root when the id is
        // absent; the progress bar is found the same way.
        x5WebView = a.findViewById(R.id.web_micro) ?: find(root, X5WebView::class.java)
        progressBar = a.findViewById(R.id.pb_micro) ?: find(root, ProgressBar::class.java)
        titleText = a.findViewById(R.id.tv_micro_title)
        backView = a.findViewById(R.id.iv_micro_back)
        closeView = a.findViewById(R.id.iv_micro_close)
        moreView = a.findViewById(R.id.ll_micro_more)
        moreTextView = a.findViewById(R.id.tv_micro_more)
        errorView = a.findViewById(R.id.ll_micro_error)
        iconView = a.findViewById(R.id.iv_micro_icon)
        // The activity receives the clicks only if it implements View.OnClickListener; otherwise a
        // null listener is set on each view.
        val listener = a as? View.OnClickListener
        arrayOf(backView, closeView, moreView, errorView).forEach { it?.setOnClickListener(listener) }
        titleText?.text = intent?.getStringExtra("name")
        val icon = intent?.getStringExtra("icon")
        iconView?.setGone(!icon.isNullOrEmpty())
        // A digits-only icon is taken as a drawable id and one starting with http is loaded by
        // Glide; any other text sets no image.
        val iconRes = icon?.toIntOrNull()
        if (iconRes != null) {
            iconView?.setImageResource(iconRes)
        } else if (icon != null && icon.startsWith("http")) {
            iconView?.let { Glide.with(a).load(icon).into(it) }
        }
        val web = x5WebView ?: return
        // WebViewClientImpl reads the views above when it is created.
        val client = WebViewClientImpl(this)
        mClient = client
        web.webViewClient = client
        web.webChromeClient = object : X5WebView.X5WebChromeClient(a) {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                progressBar?.progress = progress
                // Hides the bar once progress reaches 100.
                if (progress >= 100) progressBar?.visibility = ProgressBar.INVISIBLE
            }
        }
        // Exposes the client object to page scripts under the name "android".
        web.addJavascriptInterface(client, JS_NAME)
        // A null or empty url loads nothing.
        intent?.getStringExtra("url")?.takeIf { it.isNotEmpty() }?.let { web.loadUrl(it) }
    }

    /** True when the page went back a step, so the activity stays. */
    fun onBackPressed(): Boolean {
        val web = x5WebView ?: return false
        if (!web.canGoBack()) return false
        web.goBack()
        return true
    }

    fun onClick(v: View?) {
        val web = x5WebView
        when {
            v == null -> return
            // Back walks the page history first and finishes the activity only when there is none;
            // close always finishes.
            v === backView -> if (web?.canGoBack() == true) web.goBack() else activity?.finish()
            v === closeView -> activity?.finish()
            // Runs the page's own right-button handler script instead of a native action.
            v === moreView -> web?.evaluateJavascript(WebViewClientImpl.RIGHT_CLICK, null)
            v === errorView -> web?.reload()
        }
    }

    /** Tells the page that its share succeeded, through its own scoreWin(), so it can reward it. */
    fun scoreWin() {
        // Posted to the view's thread, so callers off the UI thread can use it.
        x5WebView?.post { x5WebView?.evaluateJavascript("if (typeof scoreWin == 'function') scoreWin();", null) }
    }

    fun onDestroy() {
        // Removes the bridge before destroying the view, then nulls the field so that later calls
        // on this agent skip the web view.
        x5WebView?.removeJavascriptInterface(JS_NAME)
        x5WebView?.onDestroy()
        x5WebView = null
    }

    /**
     * Searches depth first: the view itself, then each child in order; it returns the first match,
     * or null.
     */
    private fun <T : View> find(view: View?, clazz: Class<T>): T? {
        if (clazz.isInstance(view)) return clazz.cast(view)
        val group = view as? ViewGroup ?: return null
        for (i in 0 until group.childCount) find(group.getChildAt(i), clazz)?.let { return it }
        return null
    }

    companion object {
        const val JS_NAME = "android"
    }
}
