/*
 * Shows a paged partner list filtered by a search keyword and a start date from a date picker. The
 * editor action, a date choice and a cancel each update mMap and fire refreshCallback, and
 * loadNetworkData sends every mMap entry with the partnerList request. onHttpSuccess fills the
 * total views and replaces or extends the adapter items.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.PartnerAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.PartnerInfo
import com.zennoren.apk.xcnet.bean.multi.PartnerMultiItem
import com.zennoren.apk.xcnet.dialog.DatePickerDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.widget.DefaultView
import com.zendarel.kotlin.warp.getTextTrim

class PartnerActivity : BaseRecyclerActivity(), DatePickerDialog.OnDateSelectedListener {

    private val mAdapter = PartnerAdapter()
    /**
     * Built lazily, so the dialog is first created when the left title item is tapped; this
     * activity is both its context and its listener.
     */
    private val mDialog: DatePickerDialog by lazy { DatePickerDialog.Builder(this, this).create() }
    /**
     * Filters are keyed by request parameter name and are overwritten, never removed, so a cleared
     * filter is still sent as an empty string.
     */
    private var mMap: MutableMap<String, Any> = LinkedHashMap()

    override fun getEmptyView(): View = DefaultView(this)

    override fun getLiftTitle(intent: Intent?): String = "全部日期"

    override fun getBottomView(inflater: LayoutInflater): Int = R.layout.layout_partner_bottom

    override fun getTitleBarType(): Int = 1

    override fun onEditorAction(editText: EditText?) {
        val text = editText?.getTextTrim() ?: ""
        mMap.put("keyword", text)
        refreshCallback.invoke()
    }

    override fun onDateSelected(pdate: String, date: String) {
        // pdate is yyyy, yyyyMM or yyyyMMdd; expand it to a full yyyy-MM-dd start date
        val first = when (pdate.length) {
            4 -> pdate + "-01-01"
            6 -> pdate.substring(0, 4) + "-" + pdate.substring(4, 6) + "-01"
            8 -> pdate.substring(0, 4) + "-" + pdate.substring(4, 6) + "-" + pdate.substring(6)
            else -> "1970-01-01"
        }
        // Any other length falls back to a fixed start; only the expanded form is sent, while the
        // picker's display text goes to the title.
        mMap.put("start_time", first)
        liftTextView?.text = date
        refreshCallback.invoke()
    }

    override fun onCancel() {
        mMap.put("start_time", "")
        liftTextView?.text = "全部日期"
        refreshCallback.invoke()
    }

    override fun onLiftClick(v: View) = mDialog.show()

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *> = mAdapter

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        val map = tokenPageMap()
        // The keyword parameter is unused; the search text comes from mMap, whose values are sent
        // as strings after the token and paging fields.
        mMap.entries.forEach { map.put(it.key, it.value.toString()) }
        mHttpUtil.execute(HttpItem("partnerList", map), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {}

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // A null payload leaves both summary views blank and gives an empty list.
        val response = responses[0].data as PageData<List<PartnerInfo>>?
        findViewById<TextView>(R.id.tv_partner_total)?.text = response?.extras?.get("total_amount")?.toString() ?: ""
        findViewById<TextView>(R.id.tv_partner_count)?.text = response?.totalRecord?.toString() ?: ""
        val list = response?.results ?: ArrayList()
        // A refresh starts from an empty list; a load-more passes the partners already shown so
        // the new page follows them.
        if (isRefresh) mAdapter.setNewData(PartnerMultiItem.warp(ArrayList(), list))
        else mAdapter.setNewData(PartnerMultiItem.warp(mAdapter.getPartners().toMutableList(), list))
    }
}
