/*
 * Takes the JavaScript result holding the right nav button's text and mirrors it onto the client's
 * more-button views.
 */
package com.zennoren.apk.xcnet.widget.web

import com.zendarel.kotlin.warp.setGone
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView

/**
 * Receives the text of the page's own right-hand nav button (WebViewClientImpl.TITLE_JS) and shows
 * it as the native "more" button, hidden when the page has none. The view is the page asked.
 */
class RightButtonTextCallback(private val client: WebViewClientImpl, private val view: WebView?) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        // The script's string comes back JSON-quoted, or "null".
        val text = value?.takeIf { it != "null" }?.trim('"') ?: ""
        // Drops the answer if the client now shows another WebView, so a reply from an earlier
        // page cannot set the button.
        if (view != null && view !== client.webView) return
        client.moreTextView?.text = text
        client.moreView?.setGone(text.isNotBlank())
    }
}
