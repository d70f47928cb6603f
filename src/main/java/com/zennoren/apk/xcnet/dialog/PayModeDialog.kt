/*
 * Builds its view in code: a radio group for the three modes, a numeric password field and a
 * confirm button, pinned to the bottom at full width. The radio ids are the list index plus one,
 * so payType maps the checked id back into mModes and falls back to WALLET when nothing matches.
 * The caller opens it with show(callback), which stores the callback and clears the password.
 * confirm checks the password, dismisses the dialog and hands over the map. The private
 * constructor leaves create as the only way to build it.
 */
package com.zennoren.apk.xcnet.dialog

import android.app.Dialog
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.showToast

/**
 * Bottom dialog choosing how to pay an order: the wallet (asks for the pay password), WeChat or
 * Alipay. "确认支付" hands the caller the createPay map: token, orderNo, payType (WALLET, WX_APP or
 * ALI_APP) and payPwd, which is "" for anything but the wallet.
 */
class PayModeDialog private constructor(private val activity: BaseActivity, private val orderId: String) : Dialog(activity) {

    /**
     * A label and a payType code for each mode; the order fixes the radio ids, so WALLET is id 1.
     */
    private val mModes = arrayOf("余额支付" to WALLET, "微信支付" to "WX_APP", "支付宝支付" to "ALI_APP")
    private val mGroup = RadioGroup(activity)
    private val mPassword = EditText(activity)
    /**
     * Set by show(callback) and kept across showings; confirm invokes the latest one.
     */
    private var mCallback: ((MutableMap<String, String>) -> Unit)? = null

    init {
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Color.WHITE)
        layout.setPadding(pad, pad, pad, pad)
        layout.addView(TextView(activity).apply {
            text = "选择支付方式"
            textSize = 16f
            gravity = Gravity.CENTER
        })
        mModes.forEachIndexed { i, mode ->
            mGroup.addView(RadioButton(activity).apply {
                // Ids 1 to 3 make checkedRadioButtonId - 1 the index into mModes; with nothing
                // checked the id is -1, the index is -2, and getOrNull yields null.
                id = i + 1
                text = mode.first
            })
        }
        // Registered before check(1), so the first check already runs it and sets the password
        // field for the wallet.
        mGroup.setOnCheckedChangeListener { _, _ -> mPassword.setGone(payType() == WALLET) }
        mGroup.check(1)
        layout.addView(mGroup)
        mPassword.hint = "请输入支付密码"
        // Digits only, masked on screen.
        mPassword.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        layout.addView(mPassword)
        layout.addView(Button(activity).apply {
            text = "确认支付"
            setOnClickListener { confirm() }
        })
        setContentView(layout)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun payType(): String = mModes.getOrNull(mGroup.checkedRadioButtonId - 1)?.second ?: WALLET

    fun show(callback: (MutableMap<String, String>) -> Unit) {
        mCallback = callback
        // Clears any password left from an earlier showing.
        mPassword.setText("")
        show()
    }

    private fun confirm() {
        val type = payType()
        val password = if (type == WALLET) mPassword.getTextTrim() else ""
        // For the wallet, an empty entry keeps the dialog open and shows a toast.
        if (type == WALLET && password.isEmpty()) return activity.showToast("请输入支付密码")
        dismiss()
        // Example: Alipay gives payType "ALI_APP" with an empty payPwd; the token is the
        // activity's mToken.
        mCallback?.invoke(mutableMapOf("token" to activity.mToken, "orderNo" to orderId, "payType" to type, "payPwd" to password))
    }

    companion object {
        const val WALLET = "WALLET"

        /** type is the confirm screen's order type; every type is offered the same modes. */
        @JvmStatic
        fun create(activity: BaseActivity, orderId: String, @Suppress("UNUSED_PARAMETER") type: Int): PayModeDialog = PayModeDialog(activity, orderId)
    }
}
