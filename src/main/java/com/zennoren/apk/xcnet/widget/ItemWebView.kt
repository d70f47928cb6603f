/*
 * Its init runs after X5WebView's setup and overrides it: zoom is off and the wide viewport is
 * turned back off, so content lays out at the view's own width.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.util.AttributeSet

/**
 * Web view for an HTML fragment shown as one panel of a page (a goods description).
 */
class ItemWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : X5WebView(context, attrs) {

    init {
        settings?.apply {
            setSupportZoom(false)
            useWideViewPort = false
        }
    }
}
