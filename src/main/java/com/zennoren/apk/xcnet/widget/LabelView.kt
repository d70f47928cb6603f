/*
 * Builds the bordered background once, in the constructor.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.TextView

/**
 * Small tag: the text inside a rounded border drawn in the text colour.
 */
class LabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        TextView(context, attrs, defStyle) {

    init {
        val density = resources.displayMetrics.density
        background = GradientDrawable().apply {
            cornerRadius = 3 * density
            // The stroke takes the text colour set by the layout or style at construction; a later
            // setTextColor leaves the border unchanged. The width is the density rounded down, at
            // least 1px: 1px at density 1.5, 3px at density 3.
            setStroke(density.toInt().coerceAtLeast(1), currentTextColor)
        }
        val h = (4 * density).toInt()
        // 4dp on each side and a quarter of that above and below, for example 8px and 2px at
        // density 2.
        setPadding(h, h / 4, h, h / 4)
    }
}
