/*
 * Holds one goods record: names, image, model, prices, point values and shop name. Its only
 * derived value is formatShopName, which puts a label in front of the shop name.
 */
package com.zennoren.apk.xcnet.bean

open class GoodsGrab {
    var goods_id: String? = null
    var goods_image: String? = null
    var goods_name: String? = null
    var goods_model_name: String? = null

    var goods_model = 0

    /**
     * 提成（积分）
     */
    var agent_profit = 0

    /**
     * 市场价
     */
    var market_price = 0.0

    var goods_price = 0.0

    var shop_name: String? = null

    var score_price = 0

    /**
     * 商品归属银元
     */
    var goods_profit = 0

    /**
     * A null shop_name is not replaced; String.format prints it as the text "null" after the
     * label.
     */
    fun formatShopName(): String {
        return String.format("所属商家：%s", shop_name)
    }
}
