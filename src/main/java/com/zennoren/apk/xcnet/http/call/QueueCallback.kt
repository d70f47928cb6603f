/*
 * Extends Callback with a step between items. OkHttpUtil asks it only when another item remains; a
 * plain Callback runs every item.
 */
package com.zennoren.apk.xcnet.http.call

import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue

interface QueueCallback : Callback {

    /** Called after current ran and before next is sent; false stops the queue. */
    fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean
}
