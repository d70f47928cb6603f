/*
 * Keeps its own checked flag. A click calls toggle, which goes through setChecked, so the listener
 * hears only real changes; setCheckUnChange sets the flag and redraws without notifying. The
 * default size is 48 by 28dp, and everything is drawn from the actual width and height in onDraw.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

/**
 * iOS-style on/off switch: a rounded track with a round thumb; a tap toggles it.
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        View(context, attrs, defStyle), Checkable {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchButton, isChecked: Boolean)
    }

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRect = RectF()
    private var mChecked = false
    private var mListener: OnCheckedChangeListener? = null

    init {
        isClickable = true
        // A disabled view does not run its click listener, so disabling the switch also stops
        // toggling.
        setOnClickListener { toggle() }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mListener = listener
    }

    /** Sets the state without telling the listener. */
    fun setCheckUnChange(checked: Boolean) {
        mChecked = checked
        invalidate()
    }

    override fun isChecked(): Boolean = mChecked

    override fun setChecked(checked: Boolean) {
        // Setting the current state again does nothing and sends no notification.
        if (checked == mChecked) return
        setCheckUnChange(checked)
        mListener?.onCheckedChanged(this, checked)
    }

    override fun toggle() {
        isChecked = !mChecked
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // resolveSize uses these defaults unless the parent requires an exact or smaller size.
        setMeasuredDimension(resolveSize((48 * density).toInt(), widthMeasureSpec),
                resolveSize((28 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val r = h / 2
        // Grey when off; when on, green, or a paler green while disabled.
        mPaint.color = if (!mChecked) Color.parseColor("#DDDDDD") else if (isEnabled) Color.parseColor("#4CD964") else Color.parseColor("#A5E8B1")
        mRect.set(0f, 0f, w, h)
        canvas.drawRoundRect(mRect, r, r, mPaint)
        mPaint.color = Color.WHITE
        // The thumb is inset 2dp from the track edge and sits at the left end when off and the
        // right end when on. At 96x56px and density 2, for example, its radius is 24 and its
        // centre x is 28 or 68.
        canvas.drawCircle(if (mChecked) w - r else r, r, r - 2 * resources.displayMetrics.density, mPaint)
    }
}
