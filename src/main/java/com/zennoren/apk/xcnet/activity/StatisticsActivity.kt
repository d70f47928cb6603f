/*
 * Pages through the shop's visit log with BaseRecyclerActivity. loadNetworkData sends
 * shopVisitLogList with the token and paging map. onHttpSuccess replaces the rows on refresh or
 * appends them on load-more. LogAdapter shows a visitor's name and URL in each row, and a tap
 * passes the item to StatisticsDialog.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.CxcLogItem
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.dialog.StatisticsDialog
import com.zennoren.apk.xcnet.http.HttpItem

/** 数据统计: who visited the shop's pages; a tap shows the visitor's details. */
class StatisticsActivity : BaseRecyclerActivity() {

    /**
     * Built eagerly, because LogAdapter takes nothing from the activity, not even the Glide
     * manager.
     */
    private val mAdapter = LogAdapter()

    override fun getActivityTitle(intent: Intent?): String = "数据统计"

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? = mAdapter

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        mHttpUtil.execute(HttpItem("shopVisitLogList", tokenPageMap()), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // If the item at the position is not a CxcLogItem, the dialog is given null.
        StatisticsDialog.show(this, adapter?.getItem(position) as? CxcLogItem)
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // Null page data becomes an empty list, so a refresh with no data clears the rows.
        val list = (responses[0].data as PageData<List<CxcLogItem>>?)?.results ?: ArrayList()
        if (isRefresh) mAdapter.setNewData(list) else mAdapter.addData(list)
    }

    private class LogAdapter : BaseHolderAdapter<CxcLogItem, BaseViewHolder>(R.layout.item_statistics) {
        override fun convertNotNull(helper: BaseViewHolder, item: CxcLogItem) {
            // Binds the two text views of item_statistics: the user name and the visited URL.
            helper.setText(R.id.tv_log_name, item.userName)
            helper.setText(R.id.tv_log_url, item.url)
        }
    }
}
