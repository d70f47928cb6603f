/*
 * Holds the user's real-name check: status and reason, name, ID card and phone in full and masked
 * forms, the two card photos and the public account.
 */
package com.zennoren.apk.xcnet.bean

class RealNameInfo {
    var status = 0                      //0 未认证 1 已通过 2 审核中 3 未通过
    var reason: String? = null          //未通过原因
    var name: String? = null
    var id_card: String? = null
    var hideIdCard: String? = null
    var phone: String? = null
    var hidePhone: String? = null
    var id_card_f: Int? = null          //正面图片id
    var id_card_b: Int? = null          //反面图片id
    var id_card_f_pic_path: String? = null
    var id_card_b_pic_path: String? = null
    var public_account: String? = null
    var public_account_bank: String? = null
    var public_account_name: String? = null

    /**
     * True only for status 1, so 0, 2 and 3 all read false, including a review in progress.
     */
    val isSuccess: Boolean
        get() = status == 1
}
