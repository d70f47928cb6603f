/*
 * Sends WeChat login, pay and share requests to FuckWeChatActivity inside the fixed package, by
 * class name. The intent also carries the caller's package and activity class. That activity later
 * calls loginSuccess or paySuccess, which set the result and finish. If the caller did not start
 * it for a result, the answer restarts the caller with the same extras. The constants are the
 * extra keys and tags both sides must agree on.
 */
package com.zennoren.apk.xcnet.util

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.zennoren.apk.xcnet.activity.FuckWeChatActivity

/**
 * WeChat login, pay and share run in FuckWeChatActivity of the package WeChat knows, also for builds
 * under another package name. The caller gets RESULT_OK with PARAMS (login code) or ORDER (paid order).
 */
object FuckWeChatUtil {
    const val TYPE = "wx_type"
    const val PARAMS = "wx_params"
    const val ORDER = "wx_order"
    const val NAME = "wx_name"
    const val PACKAGE = "wx_package"
    const val ACTIVITY = "wx_activity"

    const val LOGIN_TAG = "login"
    const val PAY_TAG = "pay"
    const val SHARE_TAG = "share"

    const val REQUEST_CODE = 0x3C
    /**
     * The target is set by class name in this package, so the request goes there whatever the
     * calling app's package is.
     */
    private const val WECHAT_PACKAGE = "com.zennoren.apk.xcnet"

    fun startLogin(activity: Activity) {
        start(activity, LOGIN_TAG, Intent())
    }

    /** params: the WeChat pay parameters of the order. */
    fun startPay(activity: Activity, params: String, order: String) {
        start(activity, PAY_TAG, Intent().putExtra(PARAMS, params).putExtra(ORDER, order))
    }

    /** name: the SocializeMedia name; params: the share param. */
    fun startShare(activity: Activity?, name: String, params: Parcelable) {
        // A null activity starts nothing.
        activity?.let { start(it, SHARE_TAG, Intent().putExtra(NAME, name).putExtra(PARAMS, params)) }
    }

    private fun start(activity: Activity, type: String, intent: Intent) {
        // PACKAGE and ACTIVITY record the caller, so that answer can return to it later.
        intent.setClassName(WECHAT_PACKAGE, FuckWeChatActivity::class.java.name)
                .putExtra(TYPE, type)
                .putExtra(PACKAGE, activity.packageName)
                .putExtra(ACTIVITY, activity.javaClass.name)
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun loginSuccess(activity: Activity, packageName: String, activityName: String, code: String) {
        answer(activity, packageName, activityName, Intent().putExtra(PARAMS, code))
    }

    fun paySuccess(activity: Activity, packageName: String, activityName: String, order: String) {
        answer(activity, packageName, activityName, Intent().putExtra(ORDER, order))
    }

    /** The answer is the result; a caller that does not wait for one is brought back with it. */
    private fun answer(activity: Activity, packageName: String, activityName: String, data: Intent) {
        activity.setResult(Activity.RESULT_OK, data)
        // callingActivity is null when this activity was not started for a result. The caller is
        // then restarted with a copy of the answer's extras. CLEAR_TOP with SINGLE_TOP brings an
        // existing caller forward with the new intent instead of making a second one. An empty
        // name skips this step.
        if (activity.callingActivity == null && packageName.isNotEmpty() && activityName.isNotEmpty()) {
            activity.startActivity(Intent(data).setClassName(packageName, activityName)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        // Runs on every path, so the answering activity always closes.
        activity.finish()
    }
}
