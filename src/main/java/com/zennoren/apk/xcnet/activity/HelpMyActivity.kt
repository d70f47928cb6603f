/*
 * Shows a paged list of the user's left messages, fetched by the "ShopGetLeaveMessage" request for
 * one module. The base recycler activity calls loadNetworkData for each page, and onHttpSuccess
 * either replaces the list on refresh or appends the next page.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.HelpMyAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.HelpMyItem
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.http.HttpItem

/**
 * 描述：我的反馈
 */
class HelpMyActivity : BaseRecyclerActivity() {

    /**
     * The "type" extra is sent as the request's module; it falls back to 3 when the intent or the
     * extra is missing.
     */
    private val mType: Int by lazy { intent?.getIntExtra("type", 3) ?: 3 }
    private val mAdapter: HelpMyAdapter by lazy { HelpMyAdapter() }

    override fun openLoadMore(): Boolean {
        return true
    }

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.help_leave)
    }

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? {
        return mAdapter
    }

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        val map = tokenPageMap("module" to mType)
        mHttpUtil.execute(HttpItem("ShopGetLeaveMessage", map), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // The cast is unchecked; a null response leaves data null.
        val data = responses[0].data as PageData<List<HelpMyItem>>?
        if(isRefresh){
            mAdapter.setNewData(data?.results)
        }else{
            // The results are copied into a new list, and a missing result list appends nothing.
            mAdapter.addData(ArrayList(data?.results ?: emptyList()))
        }
    }

}
