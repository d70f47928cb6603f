/*
 * Checks the token in onCreate: with none it starts LoginActivity and finishes, otherwise it calls
 * loadNetworkData with an empty keyword. Every successful batch first toasts the message of its
 * first failed BaseResponse and then goes to the subclass's onHttpSuccess; errors are only
 * toasted.
 */
package com.zennoren.apk.xcnet.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.LoginActivity
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.http.call.SubmitCallback
import com.zendarel.kotlin.warp.showToast

/**
 * A title activity that needs a signed-in user: without a token it opens LoginActivity and
 * closes; otherwise it loads its data once the views and listeners are set.
 */
abstract class BaseSignActivity : BaseTitleActivity(), Callback {

    /**
     * Read from the string resources on first access, then kept.
     */
    val mWebId: String by lazy { getString(R.string.base_web_id) }

    abstract fun loadNetworkData(intent: Intent?, keyword: String)

    open fun onHttpSuccess(responses: ArrayList<HttpItem>) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mToken.isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            loadNetworkData(intent, "")
        }
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // A batch can arrive here even when a response inside reports failure; that message is
        // shown before the subclass sees the rows.
        showFailure(responses)
        onHttpSuccess(responses)
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        showToast(e.message ?: "网络错误")
    }

    override fun isActive(queue: HttpQueue): Boolean = !isFinishing
}

/** Shows the message of the first response that came back unsuccessful. */
internal fun Context.showFailure(responses: List<HttpItem>) {
    // Nothing is shown when every response succeeded or the failed one holds no BaseResponse.
    val failed = responses.firstOrNull { !it.isSuccess }?.response as? BaseResponse ?: return
    showToast(SubmitCallback.message(failed, "加载失败"))
}
