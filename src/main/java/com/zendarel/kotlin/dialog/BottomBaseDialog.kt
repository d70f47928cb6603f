/*
 * Adds a bottom, full-width window and two 250ms animations to BaseDialog. On each start the
 * content slides up from one screen height below while animateView scales to 90%. On stop,
 * animateView scales back to full size.
 */
package com.zendarel.kotlin.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/**
 * A full-width dialog at the bottom of the screen that slides up. The animateView (say the
 * activity's content) shrinks a little behind it while it shows.
 */
abstract class BottomBaseDialog<T : BaseDialog<T>>(context: Context?, private val animateView: View?, style: Int = DEFAULT_STYLE)
    : BaseDialog<T>(context, style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        // Replaces the 85% width that BaseDialog set in its own onCreate, which runs first.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onStart() {
        super.onStart()
        val content = findViewById<View>(android.R.id.content)
        content?.translationY = context.resources.displayMetrics.heightPixels.toFloat()
        content?.animate()?.translationY(0f)?.setDuration(DURATION)
        animateView?.animate()?.scaleX(0.9f)?.scaleY(0.9f)?.setDuration(DURATION)
    }

    override fun onStop() {
        animateView?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(DURATION)
        super.onStop()
    }

    private companion object {
        const val DURATION = 250L
    }
}
