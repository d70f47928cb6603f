/*
 * Holds a process-wide set of listeners and calls each one on the main thread. The copy-on-write
 * list lets listeners register or unregister during a delivery without disturbing the loop in
 * progress.
 */
package com.zendarel.kotlin.bus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

object EventBus {

    private val mListeners = CopyOnWriteArrayList<OnEventMainListener>()

    fun register(listener: OnEventMainListener) {
        mListeners.addIfAbsent(listener)
    }

    fun unregister(listener: OnEventMainListener) {
        mListeners.remove(listener)
    }

    /** Delivered at once on the main thread, otherwise posted to it. */
    fun post(msg: EventMessage) {
        val main = Looper.getMainLooper()
        if (Looper.myLooper() == main) mListeners.forEach { it.onEventMainThread(msg) }
        else Handler(main).post { post(msg) }
    }
}
