/*
 * Pads a view down by the height of the status bar, read from the system's resources.
 */
package com.zendarel.kotlin.util

import android.view.View

object StatusBarUtil {

    /** Adds the status bar height to the top padding, for a bar drawn under the status bar. */
    fun setViewPadding(view: View?) {
        view ?: return
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) view.resources.getDimensionPixelSize(id) else 0
        // Each call adds the height again, so call it once per view.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }
}
