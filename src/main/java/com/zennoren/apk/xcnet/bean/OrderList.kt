/*
 * Extends OrderOptions with delivery, payment and seller fields, and lets an order open its
 * seller's shop through CxcAppUtil.IStartShop. The nested OrderListMultiItem flattens orders into
 * adapter rows: warpList for the list screen and warpDetail for one order. Each row keeps its
 * order as parent and, on goods rows, its goods as child.
 */
package com.zennoren.apk.xcnet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zendarel.kotlin.cons.URLConstant
import com.zennoren.apk.xcnet.util.CxcAppUtil

/**
 * An order of the order list and detail: the options plus delivery, payment and seller shop.
 */
class OrderList : OrderOptions(), CxcAppUtil.IStartShop {
    var shippingRecieveman: String? = null  //收货人
    var shippingTel: String? = null         //收货电话
    var shippingAddress: String? = null     //收货地址
    var salerPhone: String? = null          //商家电话（自提）
    var salerAddress: String? = null        //商家地址（自提）
    var salerWebHomepage: String? = null
    var salerLogo: String? = null
    var sendOut: SendOut? = null            //物流
    var shouldPayment: Double? = null       //实付金额 单位元
    var shouldPayment2: Int? = null         //实付积分
    var buyerRemark: String? = null         //买家备注

    /**
     * These getters only forward the seller fields; homeURL fills URLConstant.HOME_URL with
     * salerWebHomepage and salerWebId, in that order, on every read.
     */
    override val homePage: String?
        get() = salerWebHomepage
    override val homeURL: String?
        get() = String.format(URLConstant.HOME_URL, salerWebHomepage, salerWebId)
    override val homeLogo: String?
        get() = salerLogo
    override val homeName: String?
        get() = salerName

    /**
     * Shipment data held in sendOut; both fields may be null.
     */
    class SendOut {
        var expressNo: String? = null
        var expressCompany: String? = null
    }

    /**
     * One row of the order adapters. Types: 0 header, 1 goods, 3 buttons (list); 10 top, 11 goods,
     * 13 bottom (detail).
     */
    class OrderListMultiItem(val parent: OrderOptions?, val child: OrderOptions.OrderGoods?, override val itemType: Int)
        : MultiItemEntity {

        companion object {
            /**
             * Example: orders with 2 and 0 goods give rows 0, 1, 1, 3, 0, 3; a null goodsItems
             * counts as no goods, so every order still gets its header and button rows.
             */
            fun warpList(list: List<OrderList>): List<OrderListMultiItem> {
                val items = ArrayList<OrderListMultiItem>()
                list.forEach { order ->
                    items.add(OrderListMultiItem(order, null, 0))
                    order.goodsItems?.forEach { items.add(OrderListMultiItem(order, it, 1)) }
                    items.add(OrderListMultiItem(order, null, 3))
                }
                return items
            }

            // A null order gives no rows.
            fun warpDetail(opt: OrderOptions?): List<OrderListMultiItem> {
                val items = ArrayList<OrderListMultiItem>()
                if (opt == null) return items
                // The detail types 10, 11 and 13 never overlap the list types; an order with no
                // goods gives just 10 and 13.
                items.add(OrderListMultiItem(opt, null, 10))
                opt.goodsItems?.forEach { items.add(OrderListMultiItem(opt, it, 11)) }
                items.add(OrderListMultiItem(opt, null, 13))
                return items
            }
        }
    }
}
