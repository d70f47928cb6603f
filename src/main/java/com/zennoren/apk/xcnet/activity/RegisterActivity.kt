/*
 * Registers a new user under an inviting parent, either with phone and password or through a
 * WeChat login whose code comes back in onActivityResult. The parent name and id are read from
 * intent extras, falling back to saved preferences. The WeChat path queues three requests,
 * registerWx, qryCustType and userGetMyIndexInfo, and onNextRequest passes each token forward or
 * stops the chain. When the queue finishes, onHttpSuccess shows a success prompt and hands
 * MainActivity, plus an optional web page, to the application's finishActivity. The phone path
 * sends a single register request and then calls finishAndResult.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.prompt.PromptUtil
import com.zendarel.kotlin.warp.checkEmpty
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.showToast

class RegisterActivity : BaseActivity(), QueueCallback {

    /**
     * The intent extra wins; if it is missing, the stored "shop_user_name" is used, and then an
     * empty string, so the greeting never shows null.
     */
    private val mParentName: String by lazy { intent?.getStringExtra("user_name") ?: mPreferences.getString("shop_user_name", "") ?: "" }
    /**
     * When neither source has an id, an empty string is sent as parentWorkerId by both
     * registration paths.
     */
    private val mParentId: String by lazy { intent?.getStringExtra("userId") ?: mPreferences.getString("shop_user_id", "") ?: "" }
    private val mType: String by lazy { intent?.getStringExtra("type") ?: "" }

    override fun getLayout(): Int {
        return R.layout.activity_register
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        findViewById<TextView>(R.id.tv_hit).text = "${mParentName}邀请您注册"
        // setGone(true) hides the view, so any type other than "yybb", including the default "",
        // hides both WeChat views.
        findViewById<TextView>(R.id.tv_we_chat_hit).setGone(mType != "yybb")
        findViewById<TextView>(R.id.tv_we_chat).setGone(mType != "yybb")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled login or a result without the PARAMS extra sends no request.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FuckWeChatUtil.PARAMS)) {
            val code = data.getStringExtra(FuckWeChatUtil.PARAMS)
            val items = ArrayList<HttpItem>()
            val map = mapOf("app" to true, "code" to code, "parentWorkerId" to mParentId)
            items.add(HttpItem("registerWx", map))
            // These two items carry no parameters here; onNextRequest fills them with the token
            // from the step before.
            items.add(HttpItem("qryCustType"))
            items.add(HttpItem("userGetMyIndexInfo"))
            mHttpUtil.execute(items, this)
        }
    }

    fun onBindClick(v: View?) {
        when (v) {
            // Each branch compares v with a looked-up view instance, so any other clicked view,
            // such as the register button, falls to else.
            findViewById<TextView>(R.id.tv_we_chat) -> {
                FuckWeChatUtil.startLogin(this)
            }
            findViewById<TextView>(R.id.tv_protocol) -> {
                startActivity(MicroWebActivity.createIntent(this, "file:///android_asset/html/protocol.html", IntentMenu("用户协议")))
            }
            findViewById<TextView>(R.id.tv_private) -> {
                startActivity(MicroWebActivity.createIntent(this, "file:///android_asset/html/privacy.html", IntentMenu("隐私政策")))
            }
            else -> {
                if (findViewById<CheckBox>(R.id.cb_check).isChecked) {
                    // A true result from checkEmpty on either field returns before any request is
                    // built.
                    if (findViewById<DelEditText>(R.id.ed_phone).checkEmpty()) return
                    if (findViewById<DelEditText>(R.id.ed_pwd).checkEmpty()) return
                    val phone = findViewById<DelEditText>(R.id.ed_phone).getTextTrim()
                    val pwd = findViewById<DelEditText>(R.id.ed_pwd).getTextTrim()
                    val map = mapOf("phone" to phone, "userPwd" to pwd, "parentWorkerId" to mParentId)
                    val item = HttpItem("register", map)
                    mHttpUtil.execute(item, SuccessCallback(this) {
                        val error = it.error
                        if (!error.isNullOrEmpty() && error?.startsWith("http") == true) {
                            startActivity(MicroWebActivity.createIntent(this, error))
                        }
                        finishAndResult()
                    })
                } else {
                    showToast("请阅读并同意用户协议及隐私政策")
                }
            }
        }
    }

    override fun onHttpStart(queue: HttpQueue) {
        PromptUtil.showLoading(this, getString(R.string.loading_hit))
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        showToast(e.message ?: "未知错误")
    }

    override fun onHttpFinish(queue: HttpQueue) {
        PromptUtil.dismiss(this)
    }

    // Hands the token from each successful step on to the next request in the queue
    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        // A response that is not a BaseResponse returns false and stops the queue.
        val response = current.response as? BaseResponse
        if (response != null) {
            if (current.method == "registerWx" && response.isSuccess) {
                // qryCustType gets the bare token, while userGetMyIndexInfo gets it wrapped in a
                // map under "token".
                queue.setParameters("qryCustType", response.token)
            }
            if (current.method == "qryCustType" && response.isSuccess) {
                queue.setParameters("userGetMyIndexInfo", mapOf("token" to response.token))
            }
            // The chain goes on only when status equals 1, whatever isSuccess was above.
            return response.status == 1
        }
        return false
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // Only the first item, registerWx, decides success; if it failed, no prompt is shown.
        if (!responses[0].isSuccess) return
        val intents = getIntents(responses[0].response)
        PromptUtil.show(this, true, "注册成功") {
            mApplication?.finishActivity(*intents)
        }
    }

    override fun isActive(queue: HttpQueue): Boolean {
        // Queue callbacks count as active until the activity starts finishing.
        return !isFinishing
    }

    private fun getIntents(any: Any?): Array<Intent> {
        val response = any as? BaseResponse
        if (response != null) {
            val error = response.error
            // The same "http" rule as the phone path applies, and MainActivity always comes first
            // in the returned array.
            if (!error.isNullOrEmpty() && error.startsWith("http")) {
                return arrayOf(Intent(this, MainActivity::class.java), MicroWebActivity.createIntent(this, error))
            }
        }
        return arrayOf(Intent(this, MainActivity::class.java))
    }

}
