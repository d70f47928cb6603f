/*
 * An image view that paints flat grey in place of any image while its drawable is null.
 */
package com.zendarel.kotlin.widget.loader

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An image view that shows a grey placeholder while it has no image.
 */
open class LoaderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        // drawColor fills the whole canvas, padding included, until a drawable is set.
        if (drawable == null) canvas.drawColor(Color.parseColor("#EEEEEE")) else super.onDraw(canvas)
    }
}
