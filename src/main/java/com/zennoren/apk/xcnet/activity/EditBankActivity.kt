/*
 * Add or edit screen for a bank card, an Alipay account or a corporate account. The "type" int
 * extra picks the mode and defaults to 4. The optional BankInfo "value" extra picks between add
 * and edit. With no BankInfo, the three fields are editable and save posts a new account. With a
 * BankInfo, the fields are filled from it and locked, and save and delete act on its id. For
 * non-Alipay types, the card-number field reports lookups through the OnBankCardListener
 * callbacks, which fill or unlock the bank-name field.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.BankInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.call.AddBankCallback
import com.zennoren.apk.xcnet.http.call.FinishCallback
import com.zennoren.apk.xcnet.widget.BandCardEditText
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.warp.checkEmpty
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.of
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.setParentGone
import kotlinx.android.synthetic.main.activity_edit_bank.*

/**
 * 修改银行信息
 */
class EditBankActivity : BaseSignActivity(), BandCardEditText.OnBankCardListener{

    /** 类型：-4 支付宝，-2 对公账户 */
    private val mType by lazy { intent?.getIntExtra("type", 4) ?: 4 }
    // A null value means add mode and a non-null value means edit mode; most methods below branch
    // on this.
    private val mValue by lazy { intent?.getParcelableExtra<BankInfo?>("value") }
    // Token map with the existing record's id, shared by the set-default and delete requests.
    private val mMap by lazy { tokenMap("id" to mValue?.id) }

    override fun getLayout(): Int = R.layout.activity_edit_bank

    override fun getRightTitle(intent: Intent?): String = getString(R.string.title_save)

    override fun getActivityTitle(intent: Intent?): String = if (mValue == null) {
        if (mType == -4) "添加支付宝" else getString(R.string.add_bank_card)
    } else {
        getString(R.string.edit_bank_card)
    }

    override fun setListener() {
        super.setListener()
        // Alipay accounts are free text, so the card lookup listener is attached only for other
        // types.
        if (mType != -4)findViewById<BandCardEditText>(R.id.ed_text_2).setBankCardListener(this)
    }

    override fun onRightClick(v: View) {
        if (mValue == null) {
            // Returns early if checkEmpty reports any of the three fields.
            if (ed_text_1.checkEmpty() || ed_text_2.checkEmpty() || ed_text_3.checkEmpty()) return
            val name = ed_text_1.getTextTrim()
            val cardNo = ed_text_2.getBankCardText()
            val bankName = ed_text_3.getTextTrim()
            val map = tokenMap("bName" to name, "bankCardNo" to cardNo, "bankName" to bankName)
            if (mType == -2) {
                // Corporate (-2) and Alipay (-4) send a single request with an extra bankCardType
                // value. For example, type -2 goes to "shopAddBank" through getMethod.
                mHttpUtil.execute(HttpItem(getMethod(), map.of("bankCardType" to "对公账户")), FinishCallback(this))
            } else if (mType == -4) {
                mHttpUtil.execute(HttpItem(getMethod(), map.of("bankCardType" to "支付宝")), FinishCallback(this))
            } else {
                // Other types send the two-item batch from getHttpItem. The activity finishes with
                // a result only when the response reports success.
                mHttpUtil.execute(getHttpItem(cardNo), AddBankCallback(this, map) { json ->
                    if (json.isSuccess()) {
                        finishAndResult()
                    }
                })
            }
        } else {
            // In edit mode, save sends the set-default request for the record's id.
            mHttpUtil.execute(HttpItem("userSettingDefaultBank", mMap), FinishCallback(this))
        }
    }

    /** 删除 */
    fun onClick(v: View) {
        NormalDialog.showConfirm(this, "是否删除当前银行卡？") {
            // Sent only after the user confirms the dialog.
            mHttpUtil.execute(HttpItem("userDeleteBank", mMap), FinishCallback(this))
        }
    }

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)

        // In Alipay mode the hints change, the bank-name field is fixed to a constant and locked,
        // and the account field accepts text.
        if (mType == -4) {
            ed_text_1.hint = "请输入支付宝真实姓名"
            ed_text_2.hint = "请输入支付宝账户(手机/邮箱)"
            ed_text_3.isEnabled = false
            ed_text_3.setText("支付宝账户")
            ed_text_2.setInputType(InputType.TYPE_CLASS_TEXT)
        }else {
            ed_text_2.setInputType(InputType.TYPE_CLASS_NUMBER)
        }
        // The steps below run only in edit mode: they change the visibility of the delete button
        // and the default-switch row, and lock all three fields.
        if (mValue == null) return
        bt_bank_del.setGone(true)
        sb_bank_default.setParentGone(true)
        ed_text_1.isEnabled = false
        ed_text_2.isEnabled = false
        ed_text_3.isEnabled = false
    }

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        if (mValue != null) {
            ed_text_1.setText(mValue?.b_name)
            ed_text_2.setText(mValue?.bankCardHide)
            ed_text_3.setText(mValue?.bank_name)
            sb_bank_default.isChecked = mValue != null && mValue?.is_default_card == 1
            // When the card is already the default, the switch is disabled, so it can't be
            // switched off here.
            sb_bank_default.isEnabled = !(mValue?.is_default_card == 1)
        } else if (mType == 3 || mType == 4 || mType == 7 || mType == 6) {
            ed_text_1.isEnabled = mType != 3
            ed_text_3.isEnabled = false
            if (mType != 4) mHttpUtil.execute(HttpItem("userGetRealNameWithAddBank", tokenMap()), this)
        }
    }

    override fun onBankSuccess(name: String) {
        // A successful lookup fills the bank name and blocks typing in that field.
        ed_text_3.setText(name)
        ed_text_3.setInputType(InputType.TYPE_NULL)
    }

    override fun onBankError() {
        // A failed lookup lets the user type the bank name by hand.
        ed_text_3.setInputType(InputType.TYPE_CLASS_TEXT)
    }

    override fun onEmpty() {
        ed_text_3.setText("")
    }

    // Type 7 gives "wlx_userAddBank", type 6 gives "heh_userAddBank", and -2, -3 or 4 give
    // "shopAddBank". Everything else, including -4, gives "userAddBank".
    private fun getMethod(): String = if (mType == 7) "wlx_userAddBank" else if (mType == 6) "heh_userAddBank" else if (mType == -2 || mType == -3 || mType == 4) "shopAddBank" else "userAddBank"

    private fun getHttpItem(cardNo: String): ArrayList<HttpItem> {
        val list = ArrayList<HttpItem>()
        // The card-validation request comes first and the add request second, so the add follows
        // validation within the batch.
        list.add(HttpItem("validateAndCacheCardInfo", cardNo))
        list.add(HttpItem(getMethod()))
        return list
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // The first response's data is cast to text and used as the holder name.
        ed_text_1.setText(responses[0].data as CharSequence?)
    }


}
