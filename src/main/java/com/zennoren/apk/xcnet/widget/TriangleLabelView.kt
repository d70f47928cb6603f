/*
 * Draws the triangle and its text on each onDraw, using the current size and the colour and text
 * set through the setters, which both invalidate. The default size is 36dp square.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Corner ribbon: a filled right triangle in the top-left corner with its text written along the
 * diagonal.
 */
class TriangleLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attrs, defStyle) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        // Uses scaled density so the 11sp text follows the user's font size setting.
        textSize = 11 * resources.displayMetrics.scaledDensity
    }
    private val mPath = Path()
    private var mColor = Color.parseColor("#FF9900")

    var primaryText: String = ""
        set(value) {
            field = value
            invalidate()
        }

    fun setTriangleBackgroundColor(color: Int) {
        mColor = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (36 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        mPath.reset()
        mPath.moveTo(0f, 0f)
        mPath.lineTo(w, 0f)
        // The corners are top-left, top-right and bottom-left, so the hypotenuse runs from the
        // top-right corner to the bottom-left corner.
        mPath.lineTo(0f, h)
        mPath.close()
        mPaint.color = mColor
        canvas.drawPath(mPath, mPaint)
        canvas.save()
        // Moves the origin to a point inside the triangle, between its corner and the middle of
        // the hypotenuse. The -45° turn then runs the text parallel to the hypotenuse on a square
        // view.
        canvas.translate(w * 0.3f, h * 0.3f)
        canvas.rotate(-45f)
        // This y offset centres the text vertically on the origin, because ascent is negative and
        // descent is positive.
        canvas.drawText(primaryText, 0f, -(mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint)
        canvas.restore()
    }
}
