/*
 * Passes messages to Android's error-level log under the given tag.
 */
package com.zendarel.kotlin.util

import android.util.Log

object LogUtil {

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
