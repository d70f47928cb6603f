/*
 * Implemented by screens. EventBus calls onEventMainThread only on the main thread.
 */
package com.zendarel.kotlin.bus

/**
 * A screen that takes bus messages on the main thread; the base activity and fragment register it
 * while it lives.
 */
interface OnEventMainListener {
    fun onEventMainThread(msg: EventMessage)
}
