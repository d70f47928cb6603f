/*
 * Two setters take the single-Uri or the Uri-array callback that a web chrome client may deliver;
 * openFileChooseProcess then starts picking with the accepted types.
 */
package com.zennoren.apk.xcnet.widget.web

import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback

/**
 * Implemented by hosts of web pages that pick files for an `<input type="file">`: the web chrome
 * client hands over the page's callback and asks the host to open its chooser.
 */
interface OnFileCallback {
    fun setCallback(callback: ValueCallback<Uri>?)
    fun setCallbacks(callbacks: ValueCallback<Array<Uri>>?)
    fun openFileChooseProcess(acceptTypes: String?)
}
