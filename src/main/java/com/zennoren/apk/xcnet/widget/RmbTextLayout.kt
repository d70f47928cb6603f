/*
 * Two TextViews in a row share one colour. setText writes only the amount, while setStrikeText
 * also greys and strikes through both views.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A price: a small "¥" followed by the amount.
 */
class RmbTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle) {

    private val mSymbolView = TextView(context)
    /**
     * Public so callers can style the amount directly; the symbol view stays private.
     */
    val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        // Bottom gravity lines up the 12sp symbol with the bottom of the 16sp amount.
        gravity = Gravity.BOTTOM
        mSymbolView.text = "¥"
        mSymbolView.textSize = 12f
        textView.textSize = 16f
        for (v in arrayOf(mSymbolView, textView)) {
            v.setTextColor(Color.parseColor("#FF5000"))
            addView(v)
        }
    }

    fun setText(text: String?) {
        textView.text = text
    }

    /** An old price: greyed and struck through, symbol included. */
    fun setStrikeText(text: String?) {
        // The grey colour and strike-through flag stay on both views; a later setText does not
        // undo them.
        setText(text)
        for (v in arrayOf(mSymbolView, textView)) {
            v.setTextColor(Color.GRAY)
            v.paintFlags = v.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
