/*
 * Adds a success toast to SubmitCallback. Only the activity constructors take the toast flag; the
 * fragment and callback-only constructors always toast. The callback-only form has no activity, so
 * nothing is shown.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import android.support.v4.app.Fragment
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zendarel.kotlin.warp.showToast

/**
 * A submit whose success is also told to the user (unless toast is false) before the callback
 * runs.
 */
open class SuccessCallback : SubmitCallback {

    private val mToast: Boolean

    constructor(activity: Activity?, toast: Boolean, callback: ((BaseResponse) -> Unit)?) : super(activity, callback) {
        mToast = toast
    }

    constructor(activity: Activity?, callback: ((BaseResponse) -> Unit)?) : this(activity, true, callback)

    constructor(fragment: Fragment?, callback: ((BaseResponse) -> Unit)?) : super(fragment, callback) {
        mToast = true
    }

    constructor(callback: (BaseResponse) -> Unit) : super(callback) {
        mToast = true
    }

    override fun onSuccess(response: BaseResponse) {
        // The toast comes before the callback.
        if (mToast) activity?.showToast(message(response, "操作成功"))
        super.onSuccess(response)
    }
}
