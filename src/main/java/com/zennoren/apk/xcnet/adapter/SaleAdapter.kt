/*
 * Renders orders flattened into header, goods and footer rows, using three layouts registered in
 * init and chosen by itemType in convertNotNull. Header and footer rows read order-level fields
 * from item.parent, while goods rows read item.goods, so one order spans several rows. Images load
 * through the injected Glide RequestManager.
 */
package com.zennoren.apk.xcnet.adapter

import android.text.TextUtils
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderMultiAdapter
import com.zennoren.apk.xcnet.bean.multi.EffectMultiItem
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.widget.loader.LoaderImageView

class SaleAdapter(private val mGlide: RequestManager) : BaseHolderMultiAdapter<EffectMultiItem, BaseViewHolder>(EffectMultiItem.warpListNon(5)) {

    init {
        addItemType(EffectMultiItem.TYPE_HEADER, R.layout.item_order_header)
        addItemType(EffectMultiItem.TYPE_GOODS, R.layout.item_order_content)
        addItemType(EffectMultiItem.TYPE_FOOTER, R.layout.item_order_button)
    }

    override fun convertNotNull(helper: BaseViewHolder, item: EffectMultiItem) {
        if (item.itemType == EffectMultiItem.TYPE_HEADER) {
            // Only flow_status 2 gives the first status text; every other value, including a null
            // parent, gives the second.
            val flag = item.parent?.flow_status == 2
            helper.setText(R.id.tv_order_header_status, if (flag) "\u672a\u5904\u7406" else "\u5df2\u5904\u7406")
            // Registers the shop name as a child-click view, so taps on it reach the adapter's
            // item child click listener instead of the row click.
            helper.addOnClickListener(R.id.tv_order_header_name)
            helper.setText(R.id.tv_order_header_name, String.format("%s > ", item.parent?.shop_name))
            helper.setImageResource(R.id.iv_order_header_icon, R.drawable.ic_shop_shop)
        } else if (item.itemType == EffectMultiItem.TYPE_GOODS) {
            helper.setText(R.id.tv_order_content_title, item.goods?.goods_name)
            helper.setText(R.id.tv_order_content_attr, item.goods?.attribute)
            // A goods_num of 3 renders as x3.
            helper.setText(R.id.tv_order_content_count, String.format("x%d", item.goods?.goods_num))
            helper.getView<RmbTextLayout>(R.id.rtl_order_content_price)
                    .setText(CxcAppUtil.formatPrice(item.goods?.unit_price, 0))
            val view = helper.getView<LoaderImageView>(R.id.iv_order_content_img)
            mGlide.loadBitmap(item.goods?.pf_path, view)
        } else if (item.itemType == EffectMultiItem.TYPE_FOOTER) {
            helper.setGone(R.id.tv_order_bottom_time, true)
            helper.setGone(R.id.tv_order_bottom_name, true)
            helper.setGone(R.id.tv_order_bottom_order, true)
            helper.setText(R.id.tv_order_bottom_order, String.format("\u8ba2\u5355\u7f16\u53f7 : %s", item.parent?.order_no))
            helper.setText(R.id.tv_order_bottom_time, String.format("\u4e0b\u5355\u65f6\u95f4 : %s", item.parent?.create_time))
            // The name falls back to user_id when nick_name is empty or null; for example, an
            // empty nick with user_id 42 shows "42 / 42".
            helper.setText(R.id.tv_order_bottom_name, (if (TextUtils.isEmpty(item.parent?.nick_name)) item.parent?.user_id else item.parent?.nick_name) + " / " + item.parent?.user_id)
            helper.getView<RmbTextLayout>(R.id.rtl_order_bottom_price).setText(CxcAppUtil.formatPrice(item.parent?.original_amount, 0))
        }
    }
}
