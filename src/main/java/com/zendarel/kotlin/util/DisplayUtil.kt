/*
 * Converts dp to whole pixels, rounded to the nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.zendarel.kotlin.util

import android.content.Context
import android.content.res.Resources

object DisplayUtil {

    /** Without a context the system display is used. */
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
