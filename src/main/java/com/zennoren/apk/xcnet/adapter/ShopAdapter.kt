/*
 * Binds shop rows in two layouts, a nearby-shop card and a collected-shop card, selected by
 * ShopMultiItem.itemType. Both layouts share name, phone, address, the micro-app marker and the
 * cover image. The nearby card also styles the ad line, sizes the row and shows labels, while the
 * collected card only wires a delete button. Child clicks on tv_send_msg or bt_del reach the
 * adapter's child click listener.
 */
package com.zennoren.apk.xcnet.adapter

import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseChangeMultiAdapter
import com.zennoren.apk.xcnet.bean.multi.ShopMultiItem
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zendarel.kotlin.util.DisplayUtil
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.setDrawableColor
import com.zendarel.kotlin.widget.loader.LoaderImageView

class ShopAdapter(private var glide: RequestManager, type: Int = ShopMultiItem.DEFAULT, count: Int = 0)
    : BaseChangeMultiAdapter<ShopMultiItem, BaseViewHolder>(ShopMultiItem.createNonShop(count, type)) {

    init {
        addItemType(ShopMultiItem.DEFAULT, R.layout.item_nearby_shop)
        addItemType(ShopMultiItem.COLLECT_SHOP, R.layout.item_shop_collect)
    }

    override fun convertNotNull(helper: BaseViewHolder, item: ShopMultiItem) {
        // Items without a shop return before any view is touched.
        val shop = item.shop ?: return
        helper.setText(R.id.tv_name, shop.shopTitle)
        helper.setText(R.id.tv_phone, shop.shopPhone)
        helper.setText(R.id.tv_address, shop.shopAddress)
        helper.setGone(R.id.iv_micro_app, !CxcAppUtil.nativeFragment(shop.shopHome))
        val view = helper.getView<LoaderImageView>(R.id.iv_img)
        val pic = shop.shopCover
        if (item.itemType == ShopMultiItem.DEFAULT) {
            helper.addOnClickListener(R.id.tv_send_msg)
            val tv_shop_ad = helper.getView<TextView>(R.id.tv_shop_ad)
            tv_shop_ad.setDrawableColor(shop.shopAdColor)
            tv_shop_ad.setTextColor(shop.shopAdColor)
            tv_shop_ad.text = shop.shopAd
            val adLayoutParams = tv_shop_ad.layoutParams
            val llLayoutParams = helper.itemView.layoutParams
            // Rows are recycled, so both branches set both heights. With no ad, the ad line
            // collapses to 0 and the row is 96dp; otherwise the row is 122dp and the ad line wraps
            // its content.
            if (TextUtils.isEmpty(shop.shopAd)) {
                adLayoutParams.height = 0
                llLayoutParams.height = DisplayUtil.dp2px(tv_shop_ad.context, 96f)
            } else {
                llLayoutParams.height = DisplayUtil.dp2px(tv_shop_ad.context, 122f)
                adLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            }
            // Assigning the params back makes each view apply the new heights.
            helper.itemView.layoutParams = llLayoutParams
            tv_shop_ad.layoutParams = adLayoutParams
            helper.setGone(R.id.tv_lab_red, shop.isRedPack)
            helper.setGone(R.id.tv_lab_score, shop.isScoreShow)
            helper.setText(R.id.tv_km, shop.shopKM)
        } else if (item.itemType == ShopMultiItem.COLLECT_SHOP) {
            helper.addOnClickListener(R.id.bt_del)
        }
        // The cover loads for both layouts, after the type-specific binding.
        glide.loadBitmap(pic, view)
    }
}
