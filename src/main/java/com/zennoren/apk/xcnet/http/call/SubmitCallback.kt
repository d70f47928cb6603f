/*
 * Handles one-shot submits. The prompt shown in onHttpStart is dismissed in onHttpFinish, which
 * follows both success and error. The last run item's envelope alone decides between onSuccess and
 * a failure toast. Subclasses extend onSuccess, and message is shared with the other callbacks.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import android.support.v4.app.Fragment
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zendarel.kotlin.prompt.PromptUtil
import com.zendarel.kotlin.warp.showToast

/**
 * A submit: shows a loading prompt while it runs, and calls back with the envelope only when the
 * last response succeeded; otherwise its message is shown.
 */
open class SubmitCallback private constructor(
        val activity: Activity?,
        val fragment: Fragment?,
        private val callback: ((BaseResponse) -> Unit)?
) : Callback {

    constructor(activity: Activity?, callback: ((BaseResponse) -> Unit)? = null) : this(activity, null, callback)

    constructor(fragment: Fragment?, callback: ((BaseResponse) -> Unit)? = null) : this(fragment?.activity, fragment, callback)

    /**
     * Without an activity there is no prompt and no toast, and the callback is always active.
     */
    constructor(callback: (BaseResponse) -> Unit) : this(null, null, callback)

    override fun onHttpStart(queue: HttpQueue) {
        activity?.let { PromptUtil.showLoading(it, it.getString(R.string.loading_hit)) }
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // Only the last item is examined; earlier items in the queue do not affect the outcome.
        val response = responses.lastOrNull()?.response as? BaseResponse
        if (response != null && response.isSuccess) {
            onSuccess(response)
        } else {
            activity?.showToast(message(response, "操作失败"))
        }
    }

    protected open fun onSuccess(response: BaseResponse) {
        callback?.invoke(response)
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        activity?.showToast(e.message ?: "网络错误")
    }

    override fun onHttpFinish(queue: HttpQueue) {
        activity?.let { PromptUtil.dismiss(it) }
    }

    override fun isActive(queue: HttpQueue): Boolean {
        // The callback becomes inactive when the activity is finishing or the fragment is not
        // added. A null activity counts as active.
        return activity?.isFinishing != true && (fragment == null || fragment.isAdded)
    }

    companion object {
        /** The server's text of a response, or def when it has none. */
        fun message(response: BaseResponse?, def: String): String {
            // Only null moves on to the next field: if msg is "" and message is "x", the result is
            // def.
            val msg = response?.msg ?: response?.message ?: response?.error
            return if (msg.isNullOrEmpty()) def else msg
        }
    }
}
