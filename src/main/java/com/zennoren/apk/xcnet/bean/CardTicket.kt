/*
 * Carries one card or ticket of the list and, through IStartShop, gives CxcAppUtil the shop's home
 * key, home URL, logo and name for opening the shop.
 */
package com.zennoren.apk.xcnet.bean

import com.zendarel.kotlin.cons.URLConstant
import com.zennoren.apk.xcnet.util.CxcAppUtil

/**
 * A card or ticket of the card list; a shop card opens its shop.
 */
class CardTicket : CxcAppUtil.IStartShop {
    var id = 0
    var isWtCard = false            //钱包卡券，可转赠
    var wtId = 0
    var wtName: String? = null
    var cardNumber = 0              //张数
    var balance = 0.0
    var shop_id: String? = null
    var shop_name: String? = null
    var web_id = 0
    var web_hompage: String? = null
    var logo: String? = null
    var iconRes = 0                 //本地图标，见 UserBalance.createTicket

    override val homePage: String?
        get() = web_hompage
    /**
     * Formats HOME_URL with the home key and web id, as getHomeFragment does.
     */
    override val homeURL: String?
        get() = String.format(URLConstant.HOME_URL, web_hompage, web_id)
    override val homeLogo: String?
        get() = logo
    override val homeName: String?
        get() = shop_name
}
