/*
 * Shows a countdown to a sale's start or end and tells listeners when the state changes. setTime
 * must come first, because it fixes the server clock reading and the local elapsed-realtime base
 * that every later tick is computed from. Ticks come either from an outside DownTimerTask caller
 * or from the view's own Runnable. That Runnable posts itself each second and is removed by stop
 * or on detach.
 */
package com.zennoren.apk.xcnet.widget.dt

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView

/**
 * Countdown "HH:mm:ss" to a sale's start while it waits, then to its end while it runs. The clock
 * is the server time given in setTime, advanced by the time elapsed here since. Each tick comes
 * from taskRun, called by an outside timer or by the view's own (useDefaultTimerTask).
 */
class DownTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        TextView(context, attrs, defStyle), DownTimerTask, Runnable {

    private var mCurrent = 0L
    /**
     * The elapsedRealtime reading taken at setTime; later readings minus this give the time passed
     * here, whatever the wall clock does.
     */
    private var mBase = 0L
    private var mStart = 0L
    private var mEnd = 0L
    private var mState = OnStateChangeListener.WAIT
    private var mDefaultTask = false
    private val mListeners = ArrayList<OnStateChangeListener>()

    fun setTime(current: Long, start: Long, end: Long) {
        mCurrent = current
        mBase = SystemClock.elapsedRealtime()
        mStart = start
        mEnd = end
        // The state is set without notifying anyone, so listeners hear only the changes that later
        // ticks find.
        mState = stateAt(current)
        show(current)
    }

    /** Replaces every listener with this one. */
    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        mListeners.clear()
        listener?.let { mListeners.add(it) }
    }

    fun addOnStateChangeListener(listener: OnStateChangeListener) {
        if (!mListeners.contains(listener)) mListeners.add(listener)
    }

    /** Ticks by itself once a second until stop. */
    fun useDefaultTimerTask() {
        mDefaultTask = true
        removeCallbacks(this)
        postDelayed(this, 1000)
    }

    fun stop() {
        mDefaultTask = false
        removeCallbacks(this)
    }

    override fun run() {
        taskRun()
        // The self-posting chain ends once END is reached, since there is nothing left to count.
        if (mDefaultTask && mState != OnStateChangeListener.END) postDelayed(this, 1000)
    }

    override fun taskRun() {
        val now = mCurrent + SystemClock.elapsedRealtime() - mBase
        val state = stateAt(now)
        show(now)
        if (state != mState) {
            val pre = mState
            mState = state
            // Iterates over a copy, so a listener may add or replace listeners during the callback
            // without breaking the loop.
            ArrayList(mListeners).forEach { it.onStateChange(pre, state) }
        }
    }

    private fun stateAt(now: Long): Int = when {
        now < mStart -> OnStateChangeListener.WAIT
        now < mEnd -> OnStateChangeListener.ING
        else -> OnStateChangeListener.END
    }

    private fun show(now: Long) {
        // Example: 3,725,400 ms left gives 3725 s, shown as 01:02:05; a target already passed is
        // clamped to 00:00:00.
        val left = ((if (now < mStart) mStart else mEnd) - now).coerceAtLeast(0) / 1000
        text = String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the self-tick after reattaching, because onDetachedFromWindow removed the
        // pending callback.
        if (mDefaultTask) postDelayed(this, 1000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(this)
        super.onDetachedFromWindow()
    }
}
