/*
 * Plain holder for the shop center: ids and name, shop kind and feature flags, order counters and
 * the balance.
 */
package com.zennoren.apk.xcnet.bean

/**
 * The shop center's index.
 */
class ShopIndexInfo {
    var shopId: String? = null
    var account: String? = null
    var shopName: String? = null
    var logoPicPath: String? = null
    var webHompage: String? = null
    var shopTypeId = 0              //12 乡村 13 社区 14 合伙人
    var isPartner: Boolean? = null
    var isFactory: Boolean? = null
    var isFoodShop = false
    var isHairdressing = false
    var isDistribution = false
    var is_live = 0                 //1 = 可直播
    /**
     * Counters of orders waiting for payment, shipping and receipt; each is 0 until set.
     */
    var waitPay = 0
    var waitSend = 0
    var waitReceiving = 0
    var money = 0.0                 //余额
}
