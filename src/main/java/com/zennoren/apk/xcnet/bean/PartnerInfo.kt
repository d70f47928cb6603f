/*
 * Extends Partner with the goods of a record, and maps the shop fields onto CxcAppUtil.IStartShop
 * so a record can open its shop.
 */
package com.zennoren.apk.xcnet.bean

import com.zendarel.kotlin.cons.URLConstant
import com.zennoren.apk.xcnet.util.CxcAppUtil

/**
 * A partner or sale record: an order of a shop, with its goods for the sale list.
 */
class PartnerInfo : Partner(), CxcAppUtil.IStartShop {
    var goods: List<Goods>? = null

    override val homePage: String?
        get() = web_hompage
    /**
     * Fills URLConstant.HOME_URL with web_hompage and web_id, in that order.
     */
    override val homeURL: String?
        get() = String.format(URLConstant.HOME_URL, web_hompage, web_id)
    /**
     * There is no logo field here, so the logo is always null.
     */
    override val homeLogo: String?
        get() = null
    override val homeName: String?
        get() = shop_name

    /**
     * One goods line of a record, read by the goods rows of EffectMultiItem.
     */
    class Goods {
        var goods_name: String? = null
        var attribute: String? = null
        var pf_path: String? = null
        var goods_num: Int? = null
        var unit_price: Double? = null
    }
}
