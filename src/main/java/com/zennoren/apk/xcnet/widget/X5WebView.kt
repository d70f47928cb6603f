/*
 * Configures the X5 WebView once in the constructor and installs X5WebViewClient; a subclass can
 * adjust settings in its own init, which runs afterwards. The nested chrome client sends
 * file-picker requests to the host activity through OnFileCallback, and onDestroy tears the view
 * down.
 */
package com.zennoren.apk.xcnet.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.zennoren.apk.xcnet.widget.web.OnFileCallback
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * X5 web view set up for the app's pages: JavaScript and DOM storage on, pages fit the width, and
 * links open inside the view.
 */
open class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        // The block is skipped if the X5 core returns no settings object.
        settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            allowFileAccess = true
        }
        webViewClient = X5WebViewClient()
    }

    /** Releases the page; the view is unusable afterwards. */
    fun onDestroy() {
        stopLoading()
        (parent as? ViewGroup)?.removeView(this)
        // Runs in order: stop the load, detach from the parent, drop the children, then destroy.
        removeAllViews()
        destroy()
    }

    /**
     * Passes the page's file requests to the activity when it is an OnFileCallback.
     */
    open class X5WebChromeClient(private val activity: Activity?) : WebChromeClient() {

        override fun openFileChooser(callback: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            val host = activity as? OnFileCallback
            if (host == null) {
                // Answers the page with no file, so its request is closed.
                callback?.onReceiveValue(null)
                return
            }
            host.setCallback(callback)
            host.openFileChooseProcess(if (TextUtils.isEmpty(acceptType)) "*/*" else acceptType)
        }

        override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
            // Returning false hands the request back to the web view's default handling.
            val host = activity as? OnFileCallback ?: return false
            host.setCallbacks(callback)
            host.openFileChooseProcess(params?.acceptTypes?.firstOrNull { it.isNotEmpty() } ?: "*/*")
            return true
        }
    }

    /**
     * Web links load in the view; other schemes (tel:, an app's own scheme) go to the system.
     */
    open class X5WebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The "http" prefix also matches https. Returning false keeps http and file URLs
            // loading in the view.
            if (url == null || url.startsWith("http") || url.startsWith("file")) return false
            try {
                // NEW_TASK is added because the view's context need not be an activity. A scheme
                // that no app handles throws; the error is printed and the link is dropped.
                view?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
    }
}
