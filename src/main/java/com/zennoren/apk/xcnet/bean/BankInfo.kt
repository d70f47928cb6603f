/*
 * Maps the server's bank card fields onto BankIcon, so the shared card views read id, number, bank
 * name, type, holder and logo through one interface; the id and number setters write straight back
 * to the parcelled fields.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A bank card (or Alipay / corporate account) of the card list.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class BankInfo(
        var id: Int = 0,
        var b_name: String? = null,//持卡人
        var bank_name: String? = null,
        var bank_card_no: String? = null,
        var bank_card_type: String? = null,
        var is_default_card: Int = 0,//1 = 默认卡
        var logo: String? = null
) : BankIcon(), Parcelable {
    override var bankId: Int
        get() = id
        set(value) {
            id = value
        }
    override var bankCardNo: String?
        get() = bank_card_no
        set(value) {
            bank_card_no = value
        }
    override val bankName: String?
        get() = bank_name
    override val bankCardType: String?
        get() = bank_card_type
    override val userName: String?
        get() = b_name
    /**
     * Supplies the logo, so getBankIcon loads it instead of the default card icon.
     */
    override val bankIconUrl: String?
        get() = logo
}
