/*
 * Hosts one web page in a fragment. newInstance stores the URL in the arguments, and initFragment
 * connects the layout's X5WebView to a WebMicroAgent and to a WebViewClientImpl built on that
 * agent before loading the URL. The same client object is exposed to page scripts under
 * WebMicroAgent.JS_NAME, so script calls and link handling share one agent. The agent lives as
 * long as the fragment and is released in onDestroy.
 */
package com.zennoren.apk.xcnet.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.widget.X5WebView
import com.zennoren.apk.xcnet.widget.web.WebMicroAgent
import com.zennoren.apk.xcnet.widget.web.WebViewClientImpl
import com.zendarel.kotlin.base.BaseFragment

/** A web page as a tab; its links go through the app's web client like those of MicroWebActivity. */
class ShopWebFragment : BaseFragment() {

    companion object {
        fun newInstance(url: String): Fragment = ShopWebFragment().apply {
            arguments = Bundle().apply { putString("url", url) }
        }
    }

    private val mAgent by lazy { WebMicroAgent(activity) }

    override fun getLayout(): Int = R.layout.fragment_shop_web

    override fun isAsyncInflater(): Boolean = false

    override fun initFragment(savedInstanceState: Bundle?, arguments: Bundle?) {
        super.initFragment(savedInstanceState, arguments)
        // The agent looks its views up in the whole activity, where other pages may hold web
        // views too, so this page hands it its own.
        val web = findViewById<X5WebView>(R.id.web_shop)
        mAgent.x5WebView = web
        val client = WebViewClientImpl(mAgent)
        web.webViewClient = client
        web.addJavascriptInterface(client, WebMicroAgent.JS_NAME)
        // Without a "url" argument the view is wired up but loads nothing.
        web.loadUrl(getString("url") ?: return)
    }

    override fun onDestroy() {
        // The agent is released before the base class tears the fragment down.
        mAgent.onDestroy()
        super.onDestroy()
    }
}
