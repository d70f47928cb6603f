/*
 * Posts a leave message. Entering the screen opens the text dialog at once. The entered text is
 * sent with the module number to addLeaveMessage through the shared HTTP helper, with a
 * FinishCallback built on this activity.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.dialog.EditNormalDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.FinishCallback

/**
 * 我要留言: a message for the help module in "type" (1 user, 2 shop), later listed by HelpMyActivity.
 */
class HelpLeaveActivity : BaseTitleActivity() {

    /**
     * Read once, on first use. A missing intent or a missing extra both give module 1.
     */
    private val mModule by lazy { intent?.getIntExtra("type", 1) ?: 1 }

    override fun getLayout(): Int = R.layout.activity_help_leave

    override fun getActivityTitle(intent: Intent?): String = "我要留言"

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // Passing null opens the message dialog as soon as the screen is set up, so no tap is
        // needed to start typing.
        onBindClick(null)
    }

    fun onBindClick(v: View?) {
        EditNormalDialog.showMessage(this, "留言") {
            val map = tokenMap("module" to mModule, "content" to it)
            // The dialog hands back its text as `it`, and that text goes out as "content".
            mHttpUtil.execute(HttpItem("addLeaveMessage", map), FinishCallback(this))
        }
    }
}
