/*
 * State codes passed to onStateChange, in time order: WAIT before the start, ING until the end,
 * then END.
 */
package com.zennoren.apk.xcnet.widget.dt

/**
 * Told when a countdown passes its start (WAIT → ING) or its end (→ END).
 */
interface OnStateChangeListener {

    fun onStateChange(preState: Int, newState: Int)

    companion object {
        const val WAIT = 0
        const val ING = 1
        const val END = 2
    }
}
