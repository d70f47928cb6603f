/*
 * Signs a user in and runs the follow-up requests as one HTTP queue. The password form and the
 * WeChat result that reaches onActivityResult both build a login HttpItem. They pass it to login,
 * which wraps it with loginQueue and runs it with this activity as the QueueCallback. Between
 * steps, onNextRequest calls handOnToken so each later request receives a token, and a false
 * return ends the queue. onHttpStart and onHttpFinish show and hide the loading prompt, and
 * onHttpSuccess judges the whole sign-in by the first response alone.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.prompt.PromptUtil
import com.zendarel.kotlin.warp.checkEmpty
import com.zendarel.kotlin.warp.commit
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivity

/**
 * 登录: account and password (phoneLogin) or WeChat (wx_login_app), each followed by qryCustType
 * and userGetMyIndexInfo as after a WeChat registration; then the app restarts on MainActivity.
 */
class LoginActivity : BaseActivity(), QueueCallback {

    companion object {
        /** The sign-in queue: the login request, then qryCustType and userGetMyIndexInfo. */
        fun loginQueue(login: HttpItem) = arrayListOf(login, HttpItem("qryCustType"), HttpItem("userGetMyIndexInfo"))

        /** Hands the login token on to the two following requests; a failed step stops the queue. */
        fun handOnToken(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
            // A null response, or one that is not a BaseResponse, stops the queue here.
            val response = current.response as? BaseResponse ?: return false
            // A response that is not successful also stops the queue, so the later steps never run
            // after a rejected login.
            if (!response.isSuccess) return false
            // qryCustType is given the bare token, while userGetMyIndexInfo gets it in a map under
            // "token". Any other next method also falls into the map branch.
            if (next.method == "qryCustType") queue.setParameters("qryCustType", response.token)
            else queue.setParameters("userGetMyIndexInfo", mapOf("token" to response.token))
            return true
        }
    }

    override fun getLayout(): Int = R.layout.activity_login

    // Every logout lands here: the old session ends (the accounts kept for 切换账号 stay).
    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // Each of the four keys is overwritten with an empty string rather than removed, so code
        // reading them after a logout sees "".
        listOf("token", "user_name", "user_pass_word", "im_pass_word").forEach { mPreferences.commit(it, "") }
    }

    fun onBindClick(v: View?) {
        when (v?.id) {
            R.id.tv_we_chat -> FuckWeChatUtil.startLogin(this)
            R.id.tv_register -> startActivity(RegisterActivity::class.java)
            R.id.tv_forget -> startActivity(VerificationActivity::class.java, "type", 7)
            else -> {
                val account = findViewById<DelEditText>(R.id.ed_account)
                val pwd = findViewById<DelEditText>(R.id.ed_pwd)
                // Returns without sending anything when checkEmpty reports true for either field.
                if (account.checkEmpty() || pwd.checkEmpty()) return
                login(HttpItem("phoneLogin", mapOf("userId" to account.getTextTrim(), "userPwd" to pwd.getTextTrim())))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries the WeChat code extra starts a login, whatever the
        // request code. Cancelled results and other results are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FuckWeChatUtil.PARAMS)) {
            login(HttpItem("wx_login_app", mapOf("app" to true, "code" to data.getStringExtra(FuckWeChatUtil.PARAMS))))
        }
    }

    private fun login(item: HttpItem) {
        mHttpUtil.execute(loginQueue(item), this)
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

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean = handOnToken(queue, current, next)

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // Only the login step's response is read here. A failed later step has already stopped the
        // queue through handOnToken.
        val response = responses[0].response as? BaseResponse
        if (response?.isSuccess == true) {
            // On success, the application's finishActivity is given an intent for MainActivity.
            mApplication?.finishActivity(Intent(this, MainActivity::class.java))
        } else {
            // Falls back to the fixed text when there is no response message or no BaseResponse at
            // all.
            showToast(response?.msg ?: "登录失败")
        }
    }

    /**
     * Reports the callback as inactive once the activity is finishing.
     */
    override fun isActive(queue: HttpQueue): Boolean = !isFinishing
}
