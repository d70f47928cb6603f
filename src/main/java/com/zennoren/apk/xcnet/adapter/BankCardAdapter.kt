/*
 * Binds one bank card per row from a BankInfo: bank name, masked number, holder and a default
 * mark.
 */
package com.zennoren.apk.xcnet.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.BankInfo

class BankCardAdapter : BaseHolderAdapter<BankInfo, BaseViewHolder>(R.layout.item_bank_card) {

    override fun convertNotNull(helper: BaseViewHolder, item: BankInfo) {
        helper.setText(R.id.tv_bank_name, item.bank_name)
        // The masked form bankCardHide is shown, not a raw number field.
        helper.setText(R.id.tv_bank_no, item.bankCardHide)
        helper.setText(R.id.tv_bank_user, item.b_name)
        // The default mark is visible only when is_default_card is 1.
        helper.setGone(R.id.tv_bank_default, item.is_default_card == 1)
    }
}
