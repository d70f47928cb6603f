/*
 * Drives a two-item queue: a card validation followed by the add request. onNextRequest stops
 * after a failed validation. Otherwise it copies the returned fields into map and makes map the
 * add item's parameters. onHttpSuccess shows a toast on failure and calls back only when both
 * items ran.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zendarel.kotlin.warp.showToast

/**
 * Validates the card, then sends the add request with map plus what the validation returned
 * (bank card type and the like). The callback gets the add response.
 */
class AddBankCallback(activity: Activity?, private val map: MutableMap<String, String>,
                      private val callback: (BaseResponse) -> Unit) : SubmitCallback(activity), QueueCallback {

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (!current.isSuccess) return false
        (current.data as? Map<*, *>)?.forEach { (k, v) ->
            if (k != null && v != null && !map.containsKey(k.toString())) map[k.toString()] = v.toString()
        }
        // The same map object becomes the parameters, so the caller's map also holds the merged
        // fields.
        queue.setParameters(next.method, map)
        return true
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        val response = responses.lastOrNull()?.response as? BaseResponse
        if (response == null || !response.isSuccess) activity?.showToast(message(response, "添加失败"))
        // After a stopped validation only one of two items ran, so only the toast appears. A
        // failed add still reaches callback, after its toast.
        if (responses.size == queue.items.size && response != null) callback(response)
    }
}
