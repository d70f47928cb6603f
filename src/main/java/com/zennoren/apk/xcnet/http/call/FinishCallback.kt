/*
 * A SuccessCallback that shows the success toast, runs the optional callback, and then finishes a
 * BaseActivity with its result.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import com.zendarel.kotlin.base.BaseActivity

/**
 * On success runs the callback and closes the screen with RESULT_OK.
 */
class FinishCallback(activity: Activity?, callback: (() -> Unit)? = null) : SuccessCallback(activity, {
    /**
     * The callback runs before the finish, while the activity is still open.
     */
    callback?.invoke()
    (activity as? BaseActivity)?.finishAndResult()
})
