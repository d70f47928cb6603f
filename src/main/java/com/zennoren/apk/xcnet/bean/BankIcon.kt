/*
 * Gives the card views one shape for different card records: subclasses map the id, number, bank,
 * type and holder, and this class derives the masked number, the last four digits and the logo
 * model from them.
 */
package com.zennoren.apk.xcnet.bean

import android.content.Context
import com.zennoren.apk.xcnet.R

/**
 * A bank card as the withdraw screen shows it; the subclasses map their own JSON fields onto it.
 */
abstract class BankIcon {
    abstract var bankId: Int
    abstract var bankCardNo: String?
    abstract val bankName: String?
    abstract val bankCardType: String?
    abstract val userName: String?
    open val isAutoSettle: Boolean
        get() = false
    protected open val bankIconUrl: String?
        get() = null

    /**
     * Example: "6222001234" gives "1234"; a number shorter than four digits is returned whole.
     */
    val bankCardLast: String?
        get() = bankCardNo?.takeLast(4)

    // Only the last four digits stay readable, e.g. "**** **** **** 1234".
    val bankCardHide: String?
        get() = bankCardNo?.let { if (it.length > 4) "**** **** **** " + it.takeLast(4) else it }

    /**
     * Glide model of the bank logo: its URL, or the default card icon.
     */
    fun getBankIcon(context: Context): Any? = bankIconUrl ?: R.drawable.ic_shop_bank
}
