/*
 * Wraps one IWXAPI for one activity. The constructor registers the app and hands the activity's
 * intent to handleIntent, so a response carried by that intent arrives in onResp. Sign-in results
 * go to the Callback; every other response goes to the listener that the last pay call stored.
 * Each getIWXAPI call creates a new instance with its own listener.
 */
package com.zennoren.apk.xcnet.util

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * WeChat sign-in and app pay for one activity; sign-in answers go to the activity's Callback.
 */
class IWXAPIUtil private constructor(activity: Activity, private val callback: Callback?) : IWXAPIEventHandler {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, APP_ID, true)
    /**
     * Replaced by each pay call. It is null until the first call, and any non-sign-in response
     * that arrives before then is dropped.
     */
    private var payListener: ((BaseResp) -> Unit)? = null

    init {
        api.registerApp(APP_ID)
        api.handleIntent(activity.intent, this)
    }

    /** Asks WeChat for an auth code. */
    fun wxAccessCode() {
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "xcnet_login"
        }
        // When WeChat is not installed, sendReq is never reached and onCodeError fires. A failed
        // send also fires onCodeError.
        if (!api.isWXAppInstalled || !api.sendReq(req)) callback?.onCodeError()
    }

    /** Pays with the server's WeChat pay parameters; false when WeChat could not be called. */
    fun pay(params: JSONObject, listener: (BaseResp) -> Unit): Boolean {
        // Stored before the send, so it stays set even if the send fails.
        payListener = listener
        val req = PayReq().apply {
            // appid falls back to APP_ID. The other keys become empty strings when missing.
            appId = params.optString("appid", APP_ID)
            partnerId = params.optString("partnerid")
            prepayId = params.optString("prepayid")
            packageValue = params.optString("package")
            nonceStr = params.optString("noncestr")
            timeStamp = params.optString("timestamp")
            sign = params.optString("sign")
        }
        return api.isWXAppInstalled && api.sendReq(req)
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) callback?.onCodeSuccess(resp.code) else callback?.onCodeError()
        } else if (resp != null) {
            payListener?.invoke(resp)
        }
    }

    interface Callback {
        fun onCodeSuccess(code: String?)

        fun onCodeError()
    }

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        /**
         * Sign-in results reach the activity only if it implements Callback; otherwise they are
         * dropped.
         */
        fun getIWXAPI(activity: Activity): IWXAPIUtil = IWXAPIUtil(activity, activity as? Callback)
    }
}
