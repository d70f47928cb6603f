/*
 * Decides what happens after a payment request queue: it copies payNo into a following
 * callbackWallet request, then reads the first response's PayData to ask the user to set up their
 * account, mark the order paid at once, or start a payment provider. As PayUtil.OnPayCallback it
 * also gets the provider's progress, shown as toasts. The instant-pay branch calls onSuccess
 * directly, so both routes end the same way: a list refresh, PaySuccessActivity and a posted
 * EventMessage. Activity and fragment come from DefaultQueueCallback.
 */
package com.zennoren.apk.xcnet.http.call

import android.app.Activity
import com.zennoren.apk.xcnet.activity.GoodsConfirmActivity
import com.zennoren.apk.xcnet.activity.PaySuccessActivity
import com.zennoren.apk.xcnet.activity.UserEditActivity
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.util.PayUtil
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivity
import org.json.JSONObject

class DefaultPayCallback(activity: Activity?) : DefaultQueueCallback(activity), PayUtil.OnPayCallback {

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (next.method == "callbackWallet") {
            // Hand the payNo of the previous response on to the wallet callback request
            val baseResponse = current.response as? BaseResponse
            (next.httpParameters as MutableMap<Any, Any?>?)?.put("payNo", baseResponse?.getValue("payNo") as String?)
            return true
        }
        // Every next item other than callbackWallet is left to DefaultQueueCallback.
        return super.onNextRequest(queue, current, next)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {

        // The first item's data must be PayData. A null payData fails each check below and reaches
        // PayUtil.pay, or the WX_APP check, as null.
        val payData = responses[0].data as PayData?

        if(payData?.openMode == 5){
            // Modes 5 and 6 are checked before the amount, so a zero-amount order in either mode
            // still prompts for account setup.
            NormalDialog.showConfirm(activity, "您还未设置支付密码,请先设置密码！"){
                activity?.startActivity(UserEditActivity::class.java, "type", 14)
            }

        }else if(payData?.openMode == 6){
            NormalDialog.showConfirm(activity, "您还未绑定手机,请先绑定手机！"){
                activity?.startActivity(UserEditActivity::class.java, "type", 5)
            }

        }else if(payData?.amount == 0.0 || payData?.openMode == 4){
            // A zero amount or open mode 4 skips the payment provider and counts as paid at once,
            // with an empty order id if none came back.
            // The wallet step (callbackWallet) must have gone through too, e.g. a wrong pay password
            val wallet = responses.getOrNull(1)
            // When no second response exists, the payment is treated as successful.
            if (wallet != null && !wallet.isSuccess) activity?.showToast(SubmitCallback.message(wallet.response as? BaseResponse, "支付失败"))
            else onSuccess(payData?.payType, payData?.orderNo ?: "", JSONObject())
        }else if (activity?.packageName == "com.zennoren.apk.xcnet") {
            PayUtil.pay(activity, payData, this)
        }else{
            // Other package names send WeChat app payments through FuckWeChatUtil
            activity?.let {
                if (payData?.payType == "WX_APP") {
                    // A missing redirectUrl or orderNo is passed as an empty string.
                    FuckWeChatUtil.startPay(it, payData?.redirectUrl ?: "",payData?.orderNo ?: "")
                }else{
                    PayUtil.pay(activity, payData, this)
                }
            }
        }
    }

    override fun onStart(type: String?) {
        activity?.showToast("正在调起支付...")
    }

    override fun onError(type: String?, errorMsg: String) {
        activity?.showToast(errorMsg)
    }

    override fun onCancel(type: String?) {
        activity?.showToast("支付取消~")

    }

    override fun onSuccess(type: String?, id: String, json: JSONObject) {
        // A fragment takes precedence. In that case the activity is never finished.
        if (this.fragment != null) {
            (fragment as? BaseRecyclerFragment)?.refreshCallback?.invoke()
            fragment?.startActivity(PaySuccessActivity::class.java, "order_id", id)
        } else if (this.activity != null) {
            (activity as? BaseRecyclerActivity)?.refreshCallback?.invoke()
            activity?.startActivity(PaySuccessActivity::class.java, "order_id", id)
            // Only GoodsConfirmActivity is closed with a result after payment.
            if (isFinishActivity()) {
                activity?.finishAndResult()
            }
        }
        // The event is posted even when there is no fragment and no activity.
        postEvent(EventMessage())
    }

    /**
     * Nothing happens when the provider finishes.
     */
    override fun onFinish(type: String?) {
    }

    private fun isFinishActivity(): Boolean {
        return activity is GoodsConfirmActivity
    }
}
