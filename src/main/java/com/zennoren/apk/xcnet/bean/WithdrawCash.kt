/*
 * Gives each BankIcon property a plain stored field with a default: 0, false or null.
 */
package com.zennoren.apk.xcnet.bean

/**
 * Withdraw info: the card money is paid out to, and the auto-settle setting.
 */
class WithdrawCash : BankIcon() {
    override var bankId = 0
    override var bankCardNo: String? = null
    override var bankName: String? = null
    override var bankCardType: String? = null
    override var userName: String? = null
    override var isAutoSettle = false
    override var bankIconUrl: String? = null
}
