/*
 * Puts plain text on the system clipboard under the label "text".
 */
package com.zendarel.kotlin.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {

    fun copyText(context: Context?, text: String) {
        // A null context, or a service that is not a ClipboardManager, copies nothing.
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
