/*
 * Adds a 200-character LengthFilter only when the filters from the layout contain none, so an
 * android:maxLength in XML takes precedence.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText

/**
 * Multi-line input limited to 200 characters unless the layout sets its own maxLength.
 */
class MaxEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                            defStyle: Int = android.R.attr.editTextStyle) :
        EditText(context, attrs, defStyle) {

    init {
        if (filters.none { it is InputFilter.LengthFilter }) {
            // Appends the new filter, keeping any other filters already set.
            filters = filters + InputFilter.LengthFilter(200)
        }
    }
}
