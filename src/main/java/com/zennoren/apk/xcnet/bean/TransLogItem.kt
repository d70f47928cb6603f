/*
 * Plain bill row holder whose only logic is yearMonth, the month label cut from create_time.
 */
package com.zennoren.apk.xcnet.bean

/**
 * One bill row.
 */
class TransLogItem {
    var id = 0
    var trans_code: String? = null
    var trans_name: String? = null  //交易名称
    var pay_way: String? = null
    var wtId = 0
    var wtName: String? = null      //钱包名称
    var amount = 0.0                //金额，支出为负
    var balance = 0.0               //交易后余额
    var create_time: String? = null //yyyy-MM-dd HH:mm:ss
    var remark: String? = null
    var orderNo: String? = null

    // "2020-05-01 ..." gives "2020年05月", as in Partner.
    val yearMonth: String
        get() {
            // Splits on "-", so the first two pieces are the year and the month; the rest of the
            // time is ignored.
            val strings = create_time?.split("-")
            return String.format("%s年%s月", strings?.getOrNull(0), strings?.getOrNull(1))
        }
}
