/*
 * getCode disables the button and sends one request through OkHttpUtil with this button as the
 * callback. On success the current label is saved and run starts a once-a-second countdown on the
 * view's handler; at zero it restores the label and re-enables the button. On failure the button
 * is re-enabled at once and a toast is shown.
 */
package com.zennoren.apk.xcnet.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.warp.showToast

/**
 * Verification code button: getCode asks the backend method for a code and, once it is sent,
 * stays disabled while it counts down from 60 seconds.
 */
class TimeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                           defStyle: Int = android.R.attr.buttonStyle) :
        Button(context, attrs, defStyle), Callback, Runnable {

    private var mSeconds = 0
    private var mText: CharSequence? = null

    fun getCode(method: String, map: Map<String, *>?) {
        // Calls made while a countdown is running are ignored.
        if (mSeconds > 0) return
        isEnabled = false
        OkHttpUtil.with(context).execute(HttpItem(method, map), this)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        val item = responses.getOrNull(0)
        if (item?.isSuccess == true) {
            context.showToast("验证码已发送")
            // Saved before run replaces the label, so the original label comes back at zero.
            mText = text
            mSeconds = COUNT
            run()
        } else {
            isEnabled = true
            // Shows the server's error when the response is a BaseResponse that has one, and the
            // generic message otherwise.
            context.showToast((item?.response as? BaseResponse)?.error ?: "验证码发送失败")
        }
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        isEnabled = true
        context.showToast("验证码发送失败")
    }

    /**
     * Returns false once the hosting activity is finishing; a context that is not an Activity
     * always counts as active.
     */
    override fun isActive(queue: HttpQueue): Boolean = (context as? Activity)?.isFinishing != true

    /** One tick of the countdown; the original text comes back at zero. */
    override fun run() {
        if (mSeconds <= 0) {
            text = mText
            isEnabled = true
            return
        }
        text = "${mSeconds}s后重新获取"
        // Shows the count before decrementing it: 60 down to 1, then the next tick restores the
        // label, about 60 seconds in all.
        mSeconds--
        postDelayed(this, 1000)
    }

    override fun onDetachedFromWindow() {
        // Drops pending ticks when the view leaves the window.
        removeCallbacks(this)
        super.onDetachedFromWindow()
    }

    companion object {
        const val COUNT = 60
    }
}
