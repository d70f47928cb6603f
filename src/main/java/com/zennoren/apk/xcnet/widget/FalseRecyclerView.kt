/*
 * Sets a vertical LinearLayoutManager only when none came from the layout attributes. It also
 * turns off nested scrolling, so scrolls and flings go to an enclosing scroll view.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * RecyclerView ready to use without setup: a vertical list layout unless one is set, and no
 * nested scrolling, so inside a scrolling parent the parent scrolls.
 */
class FalseRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        RecyclerView(context, attrs, defStyle) {

    init {
        // The RecyclerView constructor has already applied any layoutManager attribute, so a
        // manager set that way is kept.
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }
}
