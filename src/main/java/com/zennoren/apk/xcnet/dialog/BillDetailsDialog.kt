/*
 * A RecyclerDialog that stays hidden until its data comes: the caller runs a request with this
 * dialog as the Callback, and onHttpSuccess fills the adapter from the first response and then
 * shows the dialog. A failed, unsuccessful or empty answer only shows a toast and does not open
 * it. isActive stops delivery once the activity is finishing.
 */
package com.zennoren.apk.xcnet.dialog

import android.app.Activity
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.bean.TransLogItem
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.warp.showToast

/**
 * The bill lines of one order (sale, fees, freight, settlement): the callback of shopOrderBillList,
 * it opens listing the lines of the answer.
 */
class BillDetailsDialog(private val activity: Activity, @Suppress("UNUSED_PARAMETER") type: Int) : RecyclerDialog(activity), Callback {

    /**
     * Each line shows its name, time and signed amount; %+.2f turns -3.5 into "-3.50" and 12 into
     * "+12.00".
     */
    private val mAdapter = object : BaseHolderAdapter<TransLogItem, BaseViewHolder>(R.layout.widget_item_bill_detail) {
        override fun convertNotNull(helper: BaseViewHolder, item: TransLogItem) {
            helper.setText(R.id.tv_bill_detail_name, item.trans_name)
            helper.setText(R.id.tv_bill_detail_time, item.create_time)
            helper.setText(R.id.tv_bill_detail_amount, String.format("%+.2f", item.amount))
        }
    }

    init {
        setDialogTitle("账单明细")
        setAdapter(mAdapter)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // Only the first response is read; with no responses, item is null and the toast is shown.
        val item = responses.getOrNull(0)
        @Suppress("UNCHECKED_CAST")
        val lines = item?.data as List<TransLogItem>?
        if (item?.isSuccess != true || lines.isNullOrEmpty()) return activity.showToast("暂无账单明细")
        // This replaces earlier lines, so a reused dialog shows only the latest order's lines.
        mAdapter.setNewData(lines)
        // The guard means a second answer refreshes an open dialog instead of showing it again.
        if (!isShowing) show()
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        activity.showToast("账单明细加载失败")
    }

    override fun isActive(queue: HttpQueue): Boolean = !activity.isFinishing
}
