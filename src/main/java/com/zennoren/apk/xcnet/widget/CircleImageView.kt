/*
 * Clips the image to a centred circle whose diameter is the shorter side of the view.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView clipped to the largest circle that fits it.
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ImageView(context, attrs, defStyle) {

    private val mPath = Path()

    init {
        // CENTER_CROP fills the whole view, so the circle has no empty edges.
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        // A 200×100 view gives a circle of radius 50 centred at (100, 50). The path is reset and
        // reused on each draw.
        mPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // Saving and restoring limits the clip to this draw, so later drawing on the canvas is not
        // clipped.
        canvas.save()
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
