/*
 * Binds a SourceInfo per row as a goods card through its getGoods accessors, with the price in an
 * RmbTextLayout and the cover loaded by the owner's Glide manager.
 */
package com.zennoren.apk.xcnet.adapter

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zendarel.kotlin.warp.loadBitmap

/** Goods rows: cover, title, price and sales. */
class GoodsAdapter(private val glide: RequestManager) : BaseHolderAdapter<SourceInfo, BaseViewHolder>(R.layout.item_goods) {

    override fun convertNotNull(helper: BaseViewHolder, item: SourceInfo) {
        helper.setText(R.id.tv_goods_title, item.getGoodsTitle())
        helper.getView<RmbTextLayout>(R.id.rtl_goods_price).setText(item.getGoodsPrice())
        // Sales get a fixed "销量: " prefix.
        helper.setText(R.id.tv_goods_sales, "销量: ${item.getGoodsSales()}")
        glide.loadBitmap(item.getGoodsCover(), helper.getView(R.id.iv_goods_img))
    }
}
