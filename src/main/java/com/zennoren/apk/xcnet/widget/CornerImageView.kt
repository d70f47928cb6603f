/*
 * Clips the image to a rounded rectangle the size of the view. Each draw rebuilds the path from
 * the current width and height, so a resize needs no extra handling.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * ImageView with rounded corners (6dp).
 */
class CornerImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        ImageView(context, attrs, defStyle) {

    private val mPath = Path()
    private val mRect = RectF()
    /**
     * Six dp converted to pixels, for example 18px at density 3.
     */
    private val mRadius = 6 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW)
        canvas.save()
        // Only what ImageView.onDraw paints is clipped. The background is drawn before onDraw and
        // keeps square corners.
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
