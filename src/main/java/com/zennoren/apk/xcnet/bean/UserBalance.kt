/*
 * Holds the user's balances and counts, and can present the card balance as one more CardTicket.
 */
package com.zennoren.apk.xcnet.bean

class UserBalance {
    var luckyPoints = 0.0   //余额卡券
    var salesCardNum = 0    //卡券数量
    var consumePurse = 0.0  //消费金额
    var cashPurse = 0.0     //现金金额
    var score = 0           //积分

    /**
     * The balance shown as one more card in the card list, or null when there is none.
     */
    fun createTicket(icon: Int): CardTicket? {
        // A luckyPoints of 0 or below yields null, so no empty card is made; otherwise the card
        // carries the icon, one label in both names, and count 1.
        if (luckyPoints <= 0) return null
        val ticket = CardTicket()
        ticket.iconRes = icon
        ticket.wtName = "余额卡券"
        ticket.shop_name = "余额卡券"
        ticket.balance = luckyPoints
        ticket.cardNumber = 1
        return ticket
    }
}
