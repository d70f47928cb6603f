/*
 * Holds a queue's progress for OkHttpUtil. position moves forward by one after each item finishes
 * while hasNext allows it. A QueueCallback can rewrite a later item's parameters through
 * setParameters while the queue runs. responses() hands out the items run so far.
 */
package com.zennoren.apk.xcnet.http

import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.http.call.QueueCallback

/**
 * Items run one after another. Between two items a QueueCallback is asked whether to go on; the
 * responses delivered are the items run so far, in queue order.
 */
class HttpQueue(val items: List<HttpItem>, val callback: Callback) {

    /** Index of the item running or last run. */
    var position = 0
        internal set

    /** Replaces the parameters of the first item not run yet that has this method. */
    fun setParameters(method: String, parameters: Any?) {
        // drop(position + 1) skips the current and earlier items, so items already sent never
        // change. With [upload, upload, form] at position 0, only items 1 and 2 are searched.
        items.drop(position + 1).firstOrNull { it.method == method }?.parameters = parameters
    }

    /** The same for a token map, so that an empty map written in place gets its types. */
    fun setParameters(method: String, parameters: MutableMap<String, String>?) {
        setParameters(method, parameters as Any?)
    }

    /**
     * For example, at position 1 of three items this returns the first two; items never sent are
     * left out.
     */
    internal fun responses(): ArrayList<HttpItem> = ArrayList(items.take(position + 1))

    /** Whether the item at position is followed by another one that may run. */
    internal fun hasNext(): Boolean {
        if (position + 1 >= items.size) return false
        // A plain Callback is never asked, so every item runs whatever the earlier responses were.
        val call = callback as? QueueCallback ?: return true
        return call.onNextRequest(this, items[position], items[position + 1])
    }
}
