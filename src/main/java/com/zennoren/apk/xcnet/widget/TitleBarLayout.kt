/*
 * Each view passed in gets its own listener on this bar, which maps the scroll offset to the alpha
 * of that view's background.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.util.AttributeSet
import android.view.View

/**
 * App bar whose title views fade in their background as the bar collapses: transparent while
 * expanded, opaque once fully collapsed.
 */
class TitleBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppBarLayout(context, attrs) {

    fun addOffsetChangedImpl(view: View?) {
        view ?: return
        // mutate keeps the alpha change from reaching other views that share this drawable's
        // state.
        view.background?.mutate()?.alpha = 0
        addOnOffsetChangedListener(OnOffsetChangedListener { bar, offset ->
            val range = bar.totalScrollRange
            // The offset runs from 0 down to -range, so a range of 300 and an offset of -150 give
            // 127. Multiplying before dividing keeps integer division from rounding the result to
            // 0.
            view.background?.alpha = if (range <= 0) 0 else (255 * -offset / range).coerceIn(0, 255)
        })
    }
}
