/*
 * Shows and hides a clear icon as the end compound drawable. Focus changes, text changes and
 * enable changes all call updateDelIcon, which decides only from the current state. Releasing a
 * touch over the icon area clears the text, and that text change hides the icon again.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

/**
 * EditText with a clear icon at its end, shown while it has focus, text and is enabled.
 */
open class DelEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyle: Int = android.R.attr.editTextStyle) :
        EditText(context, attrs, defStyle), TextWatcher {

    /**
     * Sized to 1.2 times the text size, for example 50px for a 42px font. Explicit bounds are
     * required because setCompoundDrawables uses the bounds as given.
     */
    private val mDelDrawable: Drawable? = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.apply {
        val size = (textSize * 1.2f).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(this)
        setOnFocusChangeListener { _, _ -> updateDelIcon() }
    }

    private fun updateDelIcon() {
        // The start, top and bottom drawables are passed back unchanged; only the end drawable is
        // swapped.
        val show = isFocused && isEnabled && length() > 0
        val d = compoundDrawables
        setCompoundDrawables(d[0], d[1], if (show) mDelDrawable else null, d[3])
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // mDelDrawable is null when no drawable was found and also before its initializer has run,
        // so this guard skips calls made during construction.
        if (mDelDrawable != null) updateDelIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap on the clear icon empties the field.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - totalPaddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun afterTextChanged(s: Editable?) {
        if (mDelDrawable != null) updateDelIcon()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
