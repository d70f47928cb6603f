/*
 * Holds a flash sale parcelled between screens and formats it for display: the sale price through
 * CxcAppUtil.formatPrice, the original price with a yen sign and two decimals, and a null name as
 * an empty title.
 */
package com.zennoren.apk.xcnet.bean

import android.annotation.SuppressLint
import android.os.Parcelable
import com.zennoren.apk.xcnet.util.CxcAppUtil
import kotlinx.android.parcel.Parcelize

/**
 * A flash sale (秒杀) of a goods.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class GoodsSpike(
        var id: Int = 0,
        var status: Int = 0,//0 无 1 未开始 其他 进行中
        var limit_num: Int = 0,//限购
        var price: Double = 0.0,//秒杀价
        var stock: Int = 0,
        var current_time: Long = 0,
        var start_time: Long = 0,
        var end_time: Long = 0,
        var goods_name: String? = null,
        var goods_price: Double = 0.0,//原价
        var pic_path: String? = null
) : Parcelable {
    val goodsTitle: String
        get() = goods_name ?: ""
    val goodsPrice: String
        get() = CxcAppUtil.formatPrice(price, 0)
    /**
     * Example: 12.5 becomes "¥12.50".
     */
    val oldGoodsPrice: String?
        get() = String.format("¥%.2f", goods_price)
    val goodsCover: String?
        get() = pic_path
}
