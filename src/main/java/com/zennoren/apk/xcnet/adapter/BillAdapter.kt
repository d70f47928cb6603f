/*
 * Draws TransLogMultiItem rows in two layouts: a header row showing the month of its log, and a
 * bill row with name, time, signed amount, wallet balance and, for shop bills, the order number.
 * Both kinds carry a TransLogItem, and transLogItems reads the bill rows back so more logs can be
 * appended and regrouped.
 */
package com.zennoren.apk.xcnet.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderMultiAdapter
import com.zennoren.apk.xcnet.bean.TransLogItem
import com.zennoren.apk.xcnet.bean.multi.TransLogMultiItem

/**
 * Bill rows under month titles. type is the bill type of BillActivity: 3 own bills, others shop
 * bills, which open their order's bill lines and so show the order number.
 */
class BillAdapter(private val type: Int) : BaseHolderMultiAdapter<TransLogMultiItem, BaseViewHolder>(0) {

    /**
     * The 0 passed to the base is only an initial capacity; rows arrive later through setNewData
     * or appends.
     */
    init {
        addItemType(TransLogMultiItem.TYPE_TITLE, R.layout.item_bill_date)
        addItemType(TransLogMultiItem.TYPE_ITEM, R.layout.item_bill)
    }

    /** The logs shown so far, without titles; a fresh list for warp to append to. */
    val transLogItems: MutableList<TransLogItem>
        get() = data.filter { it.itemType == TransLogMultiItem.TYPE_ITEM }.mapNotNullTo(ArrayList<TransLogItem>()) { it.log }

    override fun convertNotNull(helper: BaseViewHolder, item: TransLogMultiItem) {
        // A row without a log is left as inflated, whether header or bill.
        val log = item.log ?: return
        if (item.itemType == TransLogMultiItem.TYPE_TITLE) {
            // Header rows use their log only for its yearMonth label.
            helper.setText(R.id.tv_bill_date, log.yearMonth)
            return
        }
        // remark stands in when trans_name is null.
        helper.setText(R.id.tv_bill_name, log.trans_name ?: log.remark)
        helper.setText(R.id.tv_bill_time, log.create_time)
        // Income in red with a plus sign, spending in the main text colour.
        helper.setText(R.id.tv_bill_amount, String.format("%+.2f", log.amount))
        // Example: an amount of 30 prints "+30.00" in red and -12.5 prints "-12.50"; zero is not
        // above 0, so it gets the main colour.
        helper.getView<TextView>(R.id.tv_bill_amount).setTextColor(Color.parseColor(if (log.amount > 0) "#E53935" else "#333333"))
        // The wallet name (empty when null) comes before the balance at two decimals, so a balance
        // of 88 shows as "88.00".
        helper.setText(R.id.tv_bill_balance, String.format("%s 余额 %.2f", log.wtName ?: "", log.balance))
        // The order line needs both a shop bill type (not 3) and a non-empty orderNo; otherwise it
        // is hidden.
        val showOrder = type != 3 && !TextUtils.isEmpty(log.orderNo)
        helper.setGone(R.id.tv_bill_order, showOrder)
        // The text is only written when the line is shown; hidden rows keep whatever text they
        // had.
        if (showOrder) helper.setText(R.id.tv_bill_order, "订单号：" + log.orderNo)
    }
}
