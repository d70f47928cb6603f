/*
 * A text view that draws a rounded grey bar inside its padding while it has neither text nor hint.
 */
package com.zendarel.kotlin.widget.loader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A text view that shows a grey placeholder bar while it has neither text nor hint.
 */
open class LoaderTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }

    /**
     * The default style argument is textViewStyle, so the theme's text view style still applies
     * when the view is inflated from a layout.
     */
    override fun onDraw(canvas: Canvas) {
        if (text.isNullOrEmpty() && hint.isNullOrEmpty()) {
            val radius = 4 * resources.displayMetrics.density
            // Example: a width of 200 with padding 10 on each side gives a bar from 10 to 190,
            // with 4 dp corners.
            val rect = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
            canvas.drawRoundRect(rect, radius, radius, mPaint)
        } else {
            super.onDraw(canvas)
        }
    }
}
