/*
 * Holds one order's fields and turns its numeric codes into display text. deliverWay maps to a
 * delivery label, and flowStatus combined with deliverWay maps to a status label through the
 * companion constants. shopChatInfo and userChatInfo build a JChatInfo from the seller or buyer
 * fields on every read. OrderGoods holds one line item and formats its attribute titles and names.
 */
package com.zennoren.apk.xcnet.bean

import android.text.TextUtils
import com.zennoren.apk.xcnet.im.JChatInfo

open class OrderOptions {


    var orderNo: String? = null//订单号
    var orderType = 0      //订单类型
    var orderTypeName: String? = null     //订单类型名称
    var flowStatus = 0       //状态   1是待付款  2是待发货 3是待收货  4是已收货 5是已取消
    var flowStatusName: String? = null     //状态名称
    var originalAmount = 0.0       //订单总金额 单位元
    var originalAmount2 = 0       //订单总金额 单位
    var createTime: String? = null    //创建时间
    var salesRoom: SourceInfo.PickUpInfo? = null


    var salerName: String? = null    //商家名称
    var salerWebId: String? = null    //商家网站id
    var salerUserId: String? = null    //商家id--im userID
    var buyerName: String? = null    //买家商家名称
    var buyerUserId: String? = null    //买家id--im userID
    var goodsItems: List<OrderGoods>? = null//商品列表


    var additional1: String? = null    //自点自提特殊标识

    var editStatus = 0
    var postage = 0.0       //运费
    var deliverWay = 0       //1 =邮寄 2= 自提  3=面对面 4= 虚拟商品  其他= 商家发货
    var payTypeSystem: String? = null

    var qmfAccount: String? = null    //qmf帐号
    var pickupVo: SourceInfo.PickUpInfo? = null    //提货信息


    /**
     * The id is prefixed with "s_" here and "u_" below; a null id or name is written as the text
     * "null".
     */
    val shopChatInfo: JChatInfo?
        get() = JChatInfo("s_$salerUserId", salerName.toString(), 0, salerWebId)

    val userChatInfo: JChatInfo?
        get() = JChatInfo("u_$buyerUserId", buyerName.toString())

    val deliverStatus: String
        get() {
            when (deliverWay) {
                1 -> return "邮寄"
                2 -> return "自提"
                3 -> return "面对面"
                4 -> return "虚拟商品"
            }
            return "商家发货"
        }


    val orderStatus: String
        get() = if (flowStatus == STATUS_SEND && deliverWay == 2)   //自提订单 为待提货
            "待提货"
        else
            when (flowStatus) {
                STATUS_OBLIGATION -> "待付款"
                STATUS_SEND -> "待发货"
                STATUS_Y_DELIVERY -> "已收货"
                STATUS_CANCEL -> "已取消"
                STATUS_DELIVERY -> "待收货"
                else -> "未知状态"
            }



    var distributionList: List<Distributions>? = null
    var custCardList: List<CardTicket>? = null
    var deliverWayList: List<Int>? = null

    //商品信息
    class OrderGoods {
        var goodsId: String? = null
        var goodsName: String? = null//商品名称
        var salerRemark: String? = null
        var skuId: String? = null
        var goodsNum = 0       //商品数量
        var unitPrice = 0.0      //单价
        var unitPrice2 = 0      //单价 单位
        var amount = 0.0         //总金额
        var amount2 = 0         //总金额 单位分
        var goodsPicPath: String? = null
        var orderNo: String? = null
        var orderTypeName: String? = null     //订单类型名称
        var originalAmount = 0.0       //订单总金额 单位元
        var goodsUnit: String? = null//商品单位
        var attrFirstName: String? = null    //属性1展示name
        var attrSecondName: String? = null    //属性2展示name
        var attrFirstTitle: String? = null    //属性1展示title
        var attrSecondTitle: String? = null    //属性2展示title
        var srcId: Int = 0

        /**
         * Only the titles decide which branch runs, so a missing name prints as "null"; e.g.
         * titles Color and Size with names Red and L give "Color : Red \nSize : L", and no titles
         * give null.
         */
        val attr: String?
            get() = if (!TextUtils.isEmpty(attrFirstTitle) && !TextUtils.isEmpty(attrSecondTitle)) {

                attrFirstTitle + " : " + attrFirstName + " \n" + attrSecondTitle + " : " +
                        attrSecondName
            } else if (!TextUtils.isEmpty(attrFirstTitle)) {
                attrFirstTitle + " : " + attrFirstName
            } else if (!TextUtils.isEmpty(attrSecondTitle)) {
                attrSecondTitle + " : " + attrSecondName
            } else {
                null
            }


    }

    /**
     * These are the flowStatus codes that orderStatus compares against.
     */
    companion object {
        val STATUS_OBLIGATION = 1//待付款
        val STATUS_SEND = 2//待发货
        val STATUS_DELIVERY = 3//待收货
        val STATUS_Y_DELIVERY = 4//已收货
        val STATUS_CANCEL = 5//已取消
    }
}
