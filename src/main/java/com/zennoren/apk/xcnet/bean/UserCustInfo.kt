/*
 * Plain holder for the account screen: pay password and real-name state, level, a prompt flag with
 * its message, and the nested customer profile, which may be null.
 */
package com.zennoren.apk.xcnet.bean

/**
 * Profile of the account screen.
 */
class UserCustInfo {
    var hasPay: Boolean? = null         //true = 还未设置支付密码
    var text: String? = null            //实名状态
    var levelName: String? = null
    var isOpenActivity: Boolean? = null //可以打开实名认证
    var isAlert: Boolean? = null        //先提示 message
    var message: String? = null
    var custCustomerVo: CustCustomerVo? = null

    /**
     * Customer profile; sex is a number, and sexName is its display text.
     */
    class CustCustomerVo {
        var userId: String? = null
        var nick_name: String? = null
        var phone: String? = null
        var email: String? = null
        var sex: Int? = null
        var sexName: String? = null
        var pf_path: String? = null     //头像
    }
}
