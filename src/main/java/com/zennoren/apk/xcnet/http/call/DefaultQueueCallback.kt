/*
 * Serves as a base for multi-step queues, with a loading prompt, toasts for failures, and a stop
 * at the first step whose envelope fails. A stopped queue still ends in onHttpSuccess with the
 * items run so far, so subclasses check the last one. Subclasses supply onHttpSuccess.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import android.support.v4.app.Fragment
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.prompt.PromptUtil
import com.zendarel.kotlin.warp.showToast

/**
 * A queue with a loading prompt that goes on only while each request succeeds; a failed step
 * shows its message.
 */
abstract class DefaultQueueCallback(activity: Activity?, val fragment: Fragment? = null) : QueueCallback {

    /**
     * An activity that is not a BaseActivity gives null: no prompt and no toasts, and isActive
     * stays true.
     */
    val activity: BaseActivity? = activity as? BaseActivity

    constructor(fragment: Fragment?) : this(fragment?.activity, fragment)

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (!current.isSuccess) activity?.showToast(SubmitCallback.message(current.response as? BaseResponse, "操作失败"))
        return current.isSuccess
    }

    override fun onHttpStart(queue: HttpQueue) {
        activity?.let { PromptUtil.showLoading(it, it.getString(R.string.loading_hit)) }
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        activity?.showToast(e.message ?: "网络错误")
    }

    override fun onHttpFinish(queue: HttpQueue) {
        activity?.let { PromptUtil.dismiss(it) }
    }

    override fun isActive(queue: HttpQueue): Boolean {
        // Only the activity is checked, so a removed fragment does not stop delivery.
        return activity?.isFinishing != true
    }
}
