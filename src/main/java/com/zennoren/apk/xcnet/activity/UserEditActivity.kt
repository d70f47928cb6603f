/*
 * Lets the user edit one account field, chosen by the integer "type" extra, and submits it through
 * mHttpUtil. The type picks the screen title, which of the three edit fields are visible or
 * masked, the request method name and the keys of the request map. initActivity sets up the fields
 * for that type. Tapping the right title item calls getHttpMap, which validates the input and
 * builds the map, then sends it with getMethod. onBindClick instead opens VerificationActivity for
 * the retrieve-pay-password flow.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.FinishCallback
import com.zennoren.apk.xcnet.widget.DelEditText
import com.zendarel.kotlin.warp.checkEmail
import com.zendarel.kotlin.warp.checkEmpty
import com.zendarel.kotlin.warp.checkEquals
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivityForResult

/**
 * 修改用户信息
 */
class UserEditActivity : BaseTitleActivity() {

    /**
     * Read lazily from the starting intent, so it is only touched after the activity exists; a
     * missing extra becomes an empty string.
     */
    private val mValue: String by lazy { intent?.getStringExtra("value") ?: "" }
    /**
     * When the extra is absent the screen behaves as type 2, the email case.
     */
    private val mType: Int by lazy { intent?.getIntExtra("type", 2) ?: 2 }

    override fun getLayout(): Int {
        return R.layout.activity_user_edit
    }

    override fun getActivityTitle(intent: Intent?): String {
        // Types 1 to 7 and 14 have titles; any other value gives an empty title, and so a bare
        // "请输入" hint in initActivity.
        return when(mType) {
            1 -> getString(R.string.nick_name)
            2 -> getString(R.string.email)
            3 -> getString(R.string.login_pwd)
            4 -> getString(R.string.pay_pwd)
            6, 7 -> getString(R.string.find_pwd)
            14 -> getString(R.string.set_pay_pwd)
            5 -> getString(R.string.bind_phone)
            else -> ""
        }
    }

    override fun getRightTitle(intent: Intent?): String {
        // Type 5 keeps the base class right title instead of the save label, since the phone shown
        // here is read-only.
        if (mType == 5) {
            return super.getRightTitle(intent)
        }
        return getString(R.string.title_save)
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        // Types 3, 4, 6, 7 and 14 all use the second and third fields for a new password and its
        // confirmation, so both get the same visibility flag.
        val showPasswordFields = isModifyPwd() || isFindPwd() || isSetPwd()
        findViewById<DelEditText>(R.id.ed_text_2).setGone(showPasswordFields)
        findViewById<DelEditText>(R.id.ed_text_3).setGone(showPasswordFields)
        findViewById<TextView>(R.id.tv_forget).setGone(mType == 4)
        if (isSetPwd() || isFindPwd()) {
            findViewById<DelEditText>(R.id.ed_text_1).setGone(false)
            setPassTypes(findViewById(R.id.ed_text_2), findViewById(R.id.ed_text_3))
        } else {
            val title = getActivityTitle(intent)
            // For example, type 1 gives a hint of "请输入" followed by the nick name string.
            findViewById<DelEditText>(R.id.ed_text_1).hint = "请输入%s".format(title)
            if (mType == 5 || mType == 1
                || mType == 2) {
                findViewById<DelEditText>(R.id.ed_text_1).setText(mValue)
                // The value is prefilled for types 1, 2 and 5, but only type 5 is made read-only.
                findViewById<DelEditText>(R.id.ed_text_1).isEnabled = mType != 5
            } else {
                // Only types 3 and 4 reach this branch, so the old password in field one and both
                // new-password fields are masked.
                setPassTypes(findViewById(R.id.ed_text_1), findViewById(R.id.ed_text_2), findViewById(R.id.ed_text_3))
            }
        }
    }

    /**
     * 忘记支付密码
     */
    fun onBindClick(v: View?) {
        // This flow needs a non-empty "value" extra; without one a hint toast is shown and nothing
        // starts.
        if (mValue.isEmpty()) {
            showToast(getString(R.string.find_pay_pwd_hit))
        } else {
            val intent = Intent(this, VerificationActivity::class.java)
            // Type 6 tells VerificationActivity to run the retrieve-pay-password flow for the same
            // value.
            intent.putExtra("type", 6)
            intent.putExtra("value", mValue)
            startActivityForResult(intent)
        }
    }

    private fun isFindPwd(): Boolean = mType == 6 || mType == 7

    private fun isModifyPwd(): Boolean {
        return mType == 3 || mType == 4
    }

    private fun isSetPwd(): Boolean = mType == 14

    private fun getMethod(): String {
        return when(mType) {
            1 -> "userModifyName"
            2 -> "userBindEmail"
            3 -> "userModifyLoginPwd"
            4 -> "userModifyPayPwd"
            7 -> "userRetrieveLoginPwd"
            6 -> "userRetrievePayPwd"
            14 -> "userModifyPayPwd"
            else -> ""
        }
    }

    private fun setPassTypes(vararg editText: EditText?) {
        // The password variation has no effect unless it is combined with the text class, so both
        // flags are set.
        editText.forEach { it?.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT }
    }

    /**
     * Returns null whenever validation fails or the type has no request. onRightClick then sends
     * nothing.
     */
    private fun getHttpMap() : Map<String, String>? {
        val value = findViewById<DelEditText>(R.id.ed_text_1).getTextTrim()
        if (mType == 1 && !findViewById<DelEditText>(R.id.ed_text_1).checkEmpty()) {
            return tokenMap("userName" to value)
        }
        if (mType == 2 && findViewById<DelEditText>(R.id.ed_text_1).checkEmail()) {
            return tokenMap("userEmail" to value)
        }
        if (isModifyPwd() || isFindPwd() || isSetPwd()) {
            val newPwd = findViewById<DelEditText>(R.id.ed_text_2).getTextTrim()
            val confirmPwd = findViewById<DelEditText>(R.id.ed_text_3).getTextTrim()
            // Only the retrieve branches below use this value.
            val account = intent.getStringExtra("account")
            return when {
                isModifyPwd() -> {
                    if (!findViewById<DelEditText>(R.id.ed_text_1).checkEmpty()
                        && !findViewById<DelEditText>(R.id.ed_text_2).checkEmpty()
                        && findViewById<DelEditText>(R.id.ed_text_2).checkEquals(findViewById(R.id.ed_text_3))) {
                        tokenMap("oldPwd" to value, "newPwd" to newPwd, "confirmNewPwd" to confirmPwd)
                    } else {
                        null
                    }
                }
                isSetPwd() -> {
                    if (!findViewById<DelEditText>(R.id.ed_text_2).checkEmpty()
                        && findViewById<DelEditText>(R.id.ed_text_2).checkEquals(findViewById(R.id.ed_text_3))) {
                        tokenMap("newPwd" to newPwd, "confirmNewPwd" to confirmPwd)
                    } else {
                        null
                    }
                }
                else -> {
                    if (!findViewById<DelEditText>(R.id.ed_text_2).checkEmpty()
                        && findViewById<DelEditText>(R.id.ed_text_2).checkEquals(findViewById(R.id.ed_text_3))) {
                        // Type 7 (login password retrieval) builds a plain map with no token and
                        // sends the account as "userId". Type 6 uses tokenMap and the key
                        // "account".
                        if (mType== 7) {
                            mapOf("phone" to mValue, "userId" to account, "newPwd" to newPwd, "confirmNewPwd" to confirmPwd)
                        } else {
                            tokenMap("phone" to mValue, "account" to account, "newPwd" to newPwd, "confirmNewPwd" to confirmPwd)
                        }
                    } else {
                        null
                    }
                }
            }
        }
        // Also reached by type 5, and by types 1 or 2 when the input fails its check.
        return null;
    }

    override fun onRightClick(v: View) {
        val map = getHttpMap()
        if (map != null) {
            // FinishCallback receives this activity, so any follow-up after the request is handled
            // there.
            mHttpUtil.execute(HttpItem(getMethod(), map), FinishCallback(this))
        }
    }

}
