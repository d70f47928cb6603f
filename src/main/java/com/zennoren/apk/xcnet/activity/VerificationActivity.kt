/*
 * Runs an SMS check from one click handler. The timer button asks sendSmsCode to send a code to
 * the phone, and any other click submits the phone and the code. With type 0 the pair goes to
 * userBindPhone. With any other type, checkSmsCode must succeed before UserEditActivity opens for
 * a result, and an OK result from it finishes this screen with a result too.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.FinishCallback
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zennoren.apk.xcnet.widget.TimeButton
import com.zendarel.kotlin.warp.checkEmpty
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.setParentGone
import com.zendarel.kotlin.warp.startActivityForResult

/**
 * SMS check of a phone. Without a type it binds the phone; type 6 (pay password) and 7 (login
 * password, logged out) open UserEditActivity with the phone and account once the code is right.
 */
class VerificationActivity : BaseTitleActivity() {

    /**
     * A missing extra gives 0, which selects the bind-phone path and its title.
     */
    private val mType by lazy { intent?.getIntExtra("type", 0) ?: 0 }
    private val mPhone by lazy { findViewById<DelEditText>(R.id.ed_phone) }
    private val mAccount by lazy { findViewById<DelEditText>(R.id.ed_account) }

    override fun getLayout(): Int = R.layout.activity_verification

    /**
     * Every non-zero type, 6 or 7, uses the find_pwd title.
     */
    override fun getActivityTitle(intent: Intent?): String = getString(if (mType == 0) R.string.bind_phone else R.string.find_pwd)

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // Fills in the phone from the value extra; a missing extra leaves the field empty.
        mPhone.setText(intent?.getStringExtra("value") ?: "")
        // Only the logged-out login-password path asks for the account.
        mAccount.setParentGone(mType == 7)
    }

    fun onBindClick(v: View?) {
        // The phone is checked first, so neither sending a code nor verifying one runs without it.
        if (mPhone.checkEmpty()) return
        val phone = mPhone.getTextTrim()
        if (v?.id == R.id.tb_time) {
            // Returns after requesting the code, so the same click does not also submit.
            findViewById<TimeButton>(R.id.tb_time).getCode("sendSmsCode", tokenMap("phone" to phone))
            return
        }
        val code = findViewById<DelEditText>(R.id.ed_code)
        // The account is required only for type 7, the one case where its row is visible.
        if (code.checkEmpty() || (mType == 7 && mAccount.checkEmpty())) return
        val map = tokenMap("phone" to phone, "code" to code.getTextTrim())
        if (mType == 0) {
            mHttpUtil.execute(HttpItem("userBindPhone", map), FinishCallback(this))
        } else {
            mHttpUtil.execute(HttpItem("checkSmsCode", map), SuccessCallback(this) {
                // Type 7 is logged out, so it uses the typed account; type 6 uses the stored
                // user_name.
                val account = if (mType == 7) mAccount.getTextTrim() else mPreferences.getString("user_name", "")
                val intent = Intent(this, UserEditActivity::class.java)
                intent.putExtra("type", mType)
                intent.putExtra("value", phone)
                intent.putExtra("account", account)
                startActivityForResult(intent)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result, whatever the request code, closes this screen through finishAndResult.
        if (resultCode == Activity.RESULT_OK) finishAndResult()
    }
}
