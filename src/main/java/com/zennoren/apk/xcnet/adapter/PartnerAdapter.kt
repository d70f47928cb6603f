/*
 * Binds a list of partner bills in which title rows, showing a year-month, and detail rows share
 * one adapter. Each PartnerMultiItem wraps a nullable Partner, and convertNotNull fills the
 * layout's fields according to itemType; items of any other type are left unbound. getPartners
 * walks the same data and returns the distinct partners in first-seen order.
 */
package com.zennoren.apk.xcnet.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderMultiAdapter
import com.zennoren.apk.xcnet.bean.Partner
import com.zennoren.apk.xcnet.bean.multi.PartnerMultiItem
import com.zennoren.apk.xcnet.widget.TriangleLabelView
import com.zendarel.kotlin.warp.drawable
import com.zendarel.kotlin.warp.setGone

class PartnerAdapter : BaseHolderMultiAdapter<PartnerMultiItem, BaseViewHolder>(0) {

    init {
        addItemType(PartnerMultiItem.TYPE_ITEM, R.layout.item_partner_overview)
        addItemType(PartnerMultiItem.TYPE_TITLE, R.layout.item_bill_date)
    }

    override fun convertNotNull(helper: BaseViewHolder, item: PartnerMultiItem) {
        if (item.itemType == PartnerMultiItem.TYPE_TITLE) {
            val partner: Partner? = item.partner
            helper.setText(R.id.tv_bill_date, partner?.yearMonth)
        } else if (item.itemType == PartnerMultiItem.TYPE_ITEM) {
            val label = helper.getView<TriangleLabelView>(R.id.tlv_partner)
            label.primaryText = item.partner?.direct ?: ""
            label.setGone(!TextUtils.isEmpty(item.partner?.direct))
            // The triangle colour depends only on whether direct equals one fixed string; any
            // other value, including null, gets the second colour.
            label.setTriangleBackgroundColor(Color.parseColor(if ("\u76f4" == item.partner?.direct) "#00AAEE" else "#20CC62"))
            // A shop_type_id of 14 chooses the first source word; any other id, or a missing
            // partner, chooses the second.
            helper.setText(R.id.tv_partner_title, "\u8be5\u8d26\u5355\u6765\u81ea" + (if (item.partner?.shop_type_id == 14) "\u5408\u4f19\u4eba" else "\u5546\u5bb6") + " - " + item.partner?.shop_name)
            helper.setText(R.id.tv_partner_content, item.partner?.nick_name + " - " + item.partner?.user_id + " ")
            helper.setText(R.id.tv_partner_time, item.partner?.create_time)
            helper.setText(R.id.tv_partner_money, item.partner?.original_amount.toString() + "")
            val view = helper.getView<TextView>(R.id.tv_partner_no)
            // order_type 15 switches the label text and the icon together, so the two always
            // agree.
            val flag = item.partner?.order_type == 15
            helper.setText(R.id.tv_partner_no, if (flag) "\u7ebf\u4e0b\u652f\u4ed8" else "\u7ebf\u4e0a\u4ea4\u6613")
            view.drawable(if (flag) R.drawable.ic_partner_scan else R.drawable.ic_partner_car)
            view.setBackgroundResource(R.drawable.bg_partner_text_border)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun getPartners(): List<Partner> {
        val list = mutableListOf<Partner?>()
        // contains compares with equals, so items holding partners A, A, B yield [A, B]; title
        // rows contribute their partner as well.
        getData().forEach{
            if (!list.contains(it.partner)){
                list.add(it.partner)
            }
        }
        return list as List<Partner>
    }
}
