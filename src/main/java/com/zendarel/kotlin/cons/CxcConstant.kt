package com.zendarel.kotlin.cons

/**
 * Menu entries read "name:value"; an entry without a value stands for "all". TYPE_TITLES rows are
 * such entries joined by commas.
 */
object CxcConstant {

    /** Express companies; the first entry is the prompt, the second ships without express (EditNormalDialog hides the number). */
    val KUIDI = arrayOf("请选择快递公司", "无需快递", "顺丰速运", "中通快递", "圆通速递", "申通快递", "韵达快递",
            "百世快递", "京东物流", "邮政快递包裹", "EMS")

    /** The pay-way menu of the bill screen: [0] for users (type 3), [1] for shops (type 4). */
    val PAY_TITLES = arrayOf(
            arrayOf("全部方式", "余额:wallet", "微信:wechat", "支付宝:alipay"),
            arrayOf("全部方式", "线上:online", "线下:offline"))

    /** The trade-type menu for each row of PAY_TITLES, same indexes. */
    val TYPE_TITLES = arrayOf(
            arrayOf("全部类型,消费:pay,退款:refund,提现:withdraw,转赠:transfer,签到:sign",
                    "全部类型,消费:pay,退款:refund,提现:withdraw,转赠:transfer,签到:sign",
                    "全部类型,消费:pay,退款:refund",
                    "全部类型,消费:pay,退款:refund"),
            arrayOf("全部类型,收入:settle,退款:refund,提现:withdraw",
                    "全部类型,收入:settle,退款:refund",
                    "全部类型,收入:settle"))
}
