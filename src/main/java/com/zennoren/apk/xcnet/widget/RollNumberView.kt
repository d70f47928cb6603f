/*
 * Animates from the first number in the old text to the first number in the new text, writing each
 * frame through roll. Null, text without a number, or text set while detached is shown at once. A
 * new value cancels a running roll, and detaching ends it on the final text.
 */
package com.zennoren.apk.xcnet.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * TextView that rolls a number up to its new value: "¥12.50" set after "¥0.00" counts from 0 to
 * 12.50 over 800ms, keeping the text around the number and its decimals; the last frame is the
 * exact text set.
 */
class RollNumberView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        TextView(context, attrs, defStyle) {

    private var mAnimator: ValueAnimator? = null
    private var mRolling = false

    override fun setText(text: CharSequence?, type: BufferType?) {
        // While a frame is being written, mRolling makes any setText routed back here pass
        // straight through instead of starting a new roll.
        val match = if (mRolling || text == null || !isAttachedToWindow) null else NUMBER.find(text)
        if (match == null) return super.setText(text, type)
        // The start value is the old text's first number, or 0 when it has none, so "--" rolls up
        // from 0.
        val from = this.text?.let { NUMBER.find(it) }?.value?.toFloatOrNull() ?: 0f
        val head = text!!.substring(0, match.range.first)
        val tail = text.substring(match.range.last + 1)
        // The digits after the point fix every frame's format: "12.50" gives 2, so a midway frame
        // from 0 reads "¥6.25", while "3" gives 0 decimals.
        val decimals = match.value.substringAfter('.', "").length
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(from, match.value.toFloat()).setDuration(800).apply {
            addUpdateListener {
                // The last frame uses the given text itself, so no rounding shows at the end.
                roll(if (it.animatedFraction < 1f) head + "%.${decimals}f".format(it.animatedValue as Float) + tail else text, type)
            }
            start()
        }
    }

    private fun roll(text: CharSequence?, type: BufferType?) {
        mRolling = true
        super.setText(text, type)
        mRolling = false
    }

    override fun onDetachedFromWindow() {
        // Jumps to the final text.
        mAnimator?.end()
        super.onDetachedFromWindow()
    }

    companion object {
        private val NUMBER = Regex("-?\\d+(\\.\\d+)?")
    }
}
