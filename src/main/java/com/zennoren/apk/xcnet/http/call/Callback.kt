/*
 * Defines the callback contract for OkHttpUtil queues. Only onHttpSuccess must be written; the
 * other hooks do nothing by default and isActive returns true.
 */
package com.zennoren.apk.xcnet.http.call

import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue

/**
 * Receives the outcome of a queue on the main thread: start, then success (the items run so far)
 * or error, then finish. Nothing is delivered once isActive returns false.
 */
interface Callback {

    fun onHttpStart(queue: HttpQueue) {}

    fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>)

    fun onHttpError(queue: HttpQueue, e: Throwable) {}

    fun onHttpFinish(queue: HttpQueue) {}

    /**
     * OkHttpUtil checks this before starting and again before every main-thread delivery.
     */
    fun isActive(queue: HttpQueue): Boolean = true
}
