/*
 * Wraps both touch entry points in the same catch, so an IllegalArgumentException from ViewPager's
 * handling ends that one event instead of crashing the app.
 */
package com.zennoren.apk.xcnet.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager that ignores the "pointerIndex out of range" errors raised when a child handles
 * multi-touch (zoomable images) itself.
 */
class HackyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Not intercepting leaves the event with the child that was already handling it.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Reports this event as unhandled; the next event is processed normally.
            false
        }
    }
}
