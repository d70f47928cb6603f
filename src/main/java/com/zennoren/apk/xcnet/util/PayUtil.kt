/*
 * Checks the input, sends a WeChat or Alipay payment by the prefix of payType, and maps each
 * outcome to one of onSuccess, onError or onCancel, followed by onFinish. onStart fires first for
 * every call. WeChat answers come back asynchronously through IWXAPIUtil. Alipay runs on a worker
 * thread and posts its result to the main thread.
 */
package com.zennoren.apk.xcnet.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.json.JSONException
import org.json.JSONObject

/**
 * App payment: WX_* pay types through WeChat, ALI_* through Alipay. redirectUrl carries the pay
 * parameters (WeChat: a JSON object; Alipay: the order string). Every outcome ends with onFinish.
 */
object PayUtil {

    interface IPay {
        val payType: String?
        val orderNo: String?
        val redirectUrl: String?
    }

    interface OnPayCallback {
        fun onStart(type: String?)

        /** id: the paid order. */
        fun onSuccess(type: String?, id: String, json: JSONObject)

        fun onError(type: String?, errorMsg: String)

        fun onCancel(type: String?)

        fun onFinish(type: String?)
    }

    fun pay(activity: Activity?, pay: IPay?, callback: OnPayCallback) {
        val type = pay?.payType
        // Fires even when the input is rejected, so callers can pair every onStart with an
        // onFinish.
        callback.onStart(type)
        when {
            // Null checks come first. A non-null pay with a null or unknown type reaches the
            // unsupported branch. "WX_APP" goes to WeChat and "ALI_APP" to Alipay.
            activity == null || pay == null -> fail(type, "支付信息有误", callback)
            type?.startsWith("WX") == true -> wxPay(activity, pay, callback)
            type?.startsWith("ALI") == true -> aliPay(activity, pay, callback)
            else -> fail(type, "暂不支持该支付方式", callback)
        }
    }

    private fun wxPay(activity: Activity, pay: IPay, callback: OnPayCallback) {
        val type = pay.payType
        val params = try {
            // A null redirectUrl becomes an empty string, which fails to parse and is reported
            // like any bad JSON.
            JSONObject(pay.redirectUrl ?: "")
        } catch (e: JSONException) {
            return fail(type, "微信支付参数有误", callback)
        }
        // The lambda runs only if a response reaches this IWXAPIUtil instance's onResp. Then
        // exactly one outcome callback fires, followed by onFinish.
        val sent = IWXAPIUtil.getIWXAPI(activity).pay(params) { resp ->
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> callback.onSuccess(type, pay.orderNo ?: "", params)
                BaseResp.ErrCode.ERR_USER_CANCEL -> callback.onCancel(type)
                else -> callback.onError(type, resp.errStr ?: "微信支付失败")
            }
            callback.onFinish(type)
        }
        // Any failed send, not only a missing app, reports this error and finishes.
        if (!sent) fail(type, "请先安装微信", callback)
    }

    /** PayTask blocks until Alipay answers, so it runs off the main thread. */
    private fun aliPay(activity: Activity, pay: IPay, callback: OnPayCallback) {
        val type = pay.payType
        val main = Handler(Looper.getMainLooper())
        Thread {
            // The second argument asks Alipay to show its loading view.
            val result = PayTask(activity).payV2(pay.redirectUrl, true)
            // Posting to the main looper puts every outcome callback on the main thread.
            main.post {
                // "9000" is treated as success and "6001" as cancel; any other status is an error.
                when (result["resultStatus"]) {
                    "9000" -> callback.onSuccess(type, pay.orderNo ?: "", JSONObject(result))
                    "6001" -> callback.onCancel(type)
                    else -> callback.onError(type, result["memo"].takeUnless { it.isNullOrEmpty() } ?: "支付宝支付失败")
                }
                callback.onFinish(type)
            }
        }.start()
    }

    private fun fail(type: String?, message: String, callback: OnPayCallback) {
        // Reports the error and then finishes, the same order the SDK paths use.
        callback.onError(type, message)
        callback.onFinish(type)
    }
}
