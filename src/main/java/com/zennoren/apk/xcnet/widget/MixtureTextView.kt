/*
 * Every setText goes through the override, which stores the plain text in mText and, while mImage
 * is set, shows that text behind an ImageSpan. setImage re-applies the last plain text, so the
 * picture appears or disappears at once.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView

/**
 * Text with an optional picture inline before its first character (for example a badge before a
 * goods title).
 */
class MixtureTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        TextView(context, attrs, defStyle) {

    private var mImage = 0
    private var mText: CharSequence? = null

    /** Puts the picture before the text; 0 removes it. */
    fun setImage(resId: Int) {
        // mText is reset by its initializer after the constructor set the layout's text.
        val raw = mText ?: text
        mImage = resId
        // Goes through the override below, which stores raw again and builds the span.
        text = raw
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        mText = text
        // With no picture or a null text, the text is shown unchanged.
        if (mImage == 0 || text == null) return super.setText(text, type)
        // Adds two leading spaces: the first is replaced by the picture and the second separates
        // it from the text, so "Title" shows as picture, space, "Title".
        val span = SpannableString("  $text")
        span.setSpan(ImageSpan(context, mImage, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        super.setText(span, type)
    }
}
