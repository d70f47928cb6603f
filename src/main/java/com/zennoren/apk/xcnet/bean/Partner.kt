/*
 * Holds one partner order record and formats its creation time as year-month text.
 */
package com.zennoren.apk.xcnet.bean

open class Partner {
    var web_id = 0//站点id
    var direct: String? = null//指向
    var shop_id: String? = null//客户id
    var shop_name: String? = null
    var nick_name: String? = null
    var user_id: String? = null//客户id
    var original_amount = 0.0 //金额
    var order_no: String? = null//订单号
    var order_type = 0//订单类型
    var edit_status = 0
    var create_time: String? = null
    var flow_status = 0
    var shop_type_id: Int? = null
    var web_hompage: String? = null

    val yearMonth: String
        get() {
            // The first two dash-separated parts fill 年 and 月; a missing part or a null
            // create_time prints as "null".
            val strings = create_time?.split("-")
            return String.format("%s年%s月", strings?.getOrNull(0), strings?.getOrNull(1))
        }
}
