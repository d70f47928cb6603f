/*
 * The overridden payType, orderNo and redirectUrl are the fields of PayUtil.IPay; openMode, amount
 * and payNo belong to this answer only.
 */
package com.zennoren.apk.xcnet.bean

import com.zennoren.apk.xcnet.util.PayUtil

/**
 * The answer of createPay: how to go on paying, and the parameters for the pay SDK.
 */
class PayData : PayUtil.IPay {
    var openMode: Int? = null       //4 已支付 5 未设置支付密码 6 未绑定手机
    var amount: Double? = null
    var payNo: String? = null       //支付流水号，交给 callbackWallet
    override var payType: String? = null    //WX_APP, ALI_APP ...
    override var orderNo: String? = null
    override var redirectUrl: String? = null    //支付参数
}
