/*
 * Plain holder with no logic; nearly every field is nullable and starts as null, while shopIsShow
 * and selfTake start as false and 0.
 */
package com.zennoren.apk.xcnet.bean

/**
 * The member center's index: profile, counters and balances of the logged-in user.
 */
class UserIndexInfo {
    var account: String? = null
    var displayName: String? = null
    /**
     * The level as a numeric id and as a display name, each in its own field.
     */
    var levelId: Int? = null
    var levelName: String? = null
    var headPic: String? = null
    var backgroundPic: String? = null
    var shopId: String? = null          //推送别名
    var shopIsShow = false              //商家中心可用
    var shop_is_open: Boolean? = null
    var shopCenter: Boolean? = null
    var anchor: Int? = null             //1 = 主播
    var partner: Int? = null            //1 = 合伙人
    var isWholesaler: Int? = null       //1 = 批发商
    var wholesalerId: String? = null
    var isSign: Int? = null             //1 = 今日已签到
    var selfTake = 0                    //待上门提货订单数
    /**
     * Order counters by state; they are nullable, unlike selfTake.
     */
    var waitPay: Int? = null
    var waitSend: Int? = null
    var waitReceiving: Int? = null
    /**
     * The three balances are Double amounts and score is an Int; each starts as null.
     */
    var salaryBalance: Double? = null
    var cashPurse: Double? = null
    var redcardBalance: Double? = null
    var score: Int? = null
    var teamNumber: Int? = null
    var teamOrderNumber: Int? = null
}
