/*
 * Runs WeChat login, payment and sharing for a caller and sends the outcome back to it. onCreate,
 * and again onNewIntent, picks the flow from the TYPE extra. Login asks IWXAPIUtil for an access
 * code. Payment builds a PayData and hands it to PayUtil. Sharing passes a parcelable share
 * parameter to the global BiliShare client. Results return through the three listener interfaces:
 * login and payment success go to FuckWeChatUtil with the package and activity named in the
 * intent, while errors, cancels and every share result finish the activity.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.zennoren.apk.xcnet.bean.PayData
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.util.IWXAPIUtil
import com.zennoren.apk.xcnet.util.PayUtil
import com.zendarel.share.core.BiliShare
import com.zendarel.share.core.BiliShareConfiguration
import com.zendarel.share.core.SocializeListeners
import com.zendarel.share.core.SocializeMedia
import com.zendarel.share.core.shareparam.BaseShareParam
import com.zendarel.share.download.DefaultImageDownloader

import org.json.JSONObject

class FuckWeChatActivity : Activity(), IWXAPIUtil.Callback, PayUtil.OnPayCallback, SocializeListeners.ShareListener {
    /**
     * Built only when shareClient is first read, so only the share flow creates it.
     */
    private val configuration: BiliShareConfiguration by lazy {
        BiliShareConfiguration.Builder(this)
                .weixin("YOUR_WECHAT_APP_ID")
                .imageDownloader(DefaultImageDownloader())
                .build()
    }

    /**
     * Configures the process-wide BiliShare instance with this activity's configuration the first
     * time each activity instance uses it, and returns that same shared instance.
     */
    private val shareClient: BiliShare? by lazy {
        val global = BiliShare.global()
        global.config(configuration)
        global
    }

    /**
     * Reports RESULT_OK to the caller and closes without passing any error detail back.
     */
    override fun onCodeError() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onStart(type: String?) {

    }

    /**
     * Reads getIntent(), which onNewIntent never replaces, so the target always comes from the
     * intent that first launched this activity. A missing extra becomes an empty string.
     */
    override fun onSuccess(type: String?, id: String, json: JSONObject) {
        val packageName = intent?.getStringExtra(FuckWeChatUtil.PACKAGE) ?: ""
        val activityName = intent?.getStringExtra(FuckWeChatUtil.ACTIVITY) ?: ""
        FuckWeChatUtil.paySuccess(this, packageName, activityName, id)
    }

    override fun onError(type: String?, errorMsg: String) {
        finish()
    }

    override fun onCancel(type: String?) {
        finish()
    }

    override fun onFinish(type: String?) {
    }

    /**
     * A null code is forwarded as an empty string. Like payment success, this path does not call
     * finish() here.
     */
    override fun onCodeSuccess(code: String?) {
        val packageName = intent?.getStringExtra(FuckWeChatUtil.PACKAGE) ?: ""
        val activityName = intent?.getStringExtra(FuckWeChatUtil.ACTIVITY) ?: ""
        FuckWeChatUtil.loginSuccess(this, packageName, activityName, code ?: "")
    }

    /**
     * Back presses are swallowed, so the activity closes only through a callback that calls
     * finish().
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or unknown TYPE matches no branch, so no request starts and the activity stays
        // open.
        when (intent?.getStringExtra(FuckWeChatUtil.TYPE)) {
            FuckWeChatUtil.LOGIN_TAG -> IWXAPIUtil.getIWXAPI(this).wxAccessCode()
            FuckWeChatUtil.PAY_TAG -> {
                val redirectUrl = intent?.getStringExtra(FuckWeChatUtil.PARAMS)
                val orderNo = intent?.getStringExtra(FuckWeChatUtil.ORDER)
                val payData = PayData()
                payData.redirectUrl = redirectUrl
                payData.orderNo = orderNo
                // The pay type is always "WX_APP", whatever the caller sends. Only the redirect
                // URL and order number come from the intent, and either may be null.
                payData.payType = "WX_APP"
                PayUtil.pay(this, payData, this)
            }
            FuckWeChatUtil.SHARE_TAG -> {
                val shareParam = intent?.getParcelableExtra<BaseShareParam?>(FuckWeChatUtil.PARAMS)
                // NAME defaults to "weixin". valueOf throws IllegalArgumentException for any name
                // that is not a SocializeMedia constant. shareParam may be null and is passed on
                // as is.
                val mediaName = intent?.getStringExtra(FuckWeChatUtil.NAME) ?: "weixin"
                val media: SocializeMedia = SocializeMedia.valueOf(mediaName)
                shareClient?.share(this, media, shareParam, this)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Dispatches on the new intent's extras, while the later success callbacks still read the
        // original getIntent() extras.
        when (intent?.getStringExtra(FuckWeChatUtil.TYPE)) {
            FuckWeChatUtil.LOGIN_TAG -> IWXAPIUtil.getIWXAPI(this).wxAccessCode()
            FuckWeChatUtil.PAY_TAG -> {
                val redirectUrl = intent?.getStringExtra(FuckWeChatUtil.PARAMS)
                val orderNo = intent?.getStringExtra(FuckWeChatUtil.ORDER)
                val payData = PayData()
                payData.redirectUrl = redirectUrl
                payData.orderNo = orderNo
                payData.payType = "WX_APP"
                PayUtil.pay(this, payData, this)
            }
            FuckWeChatUtil.SHARE_TAG -> {
                val shareParam = intent?.getParcelableExtra<BaseShareParam?>(FuckWeChatUtil.PARAMS)
                val mediaName = intent?.getStringExtra(FuckWeChatUtil.NAME) ?: "weixin"
                val media: SocializeMedia = SocializeMedia.valueOf(mediaName)
                shareClient?.share(this, media, shareParam, this)
            }
        }
    }

    /**
     * Every share outcome closes the activity. The result code is not passed back.
     */
    override fun onSuccess(type: SocializeMedia?, code: Int) {
        finish()
    }

    override fun onCancel(type: SocializeMedia?) {
        finish()
    }

    override fun onProgress(type: SocializeMedia?, progressDesc: String?) {
    }

    override fun onError(type: SocializeMedia?, code: Int, error: Throwable?) {
        finish()
    }

    override fun onStart(type: SocializeMedia?) {
    }
}
