/*
 * Declares only the model contract; the view itself behaves as a plain TextView. A model supplies
 * the title text and the data behind it.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Scrolling headline text. Its models give a title to show and the data behind it.
 */
class VerticalScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    interface IScrollModel<T> {
        fun getScrollTitle(): String
        fun getScrollData(): T
    }
}
