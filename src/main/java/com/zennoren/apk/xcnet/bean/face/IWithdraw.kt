/*
 * Declares the withdrawal fields an implementer supplies; bankId is writable and the card number
 * is set only through setBankCardNo.
 */
package com.zennoren.apk.xcnet.bean.face

interface IWithdraw {

    val isAutoSettle: Boolean

    val cashMoney: Double

    var bankId: Int

    fun setBankCardNo(id: String)

    val bankCardNo: String?

    val userName: String?

    val bankCardType: String?

    val bankName: String?
}
