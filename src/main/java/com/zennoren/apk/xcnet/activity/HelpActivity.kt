/*
 * Help center list. The "type" extra, defaulting to 1, selects the module used by the adapter, the
 * question request and the follow-up screens. Pull-to-refresh is off, and header and footer
 * layouts frame the list. A tapped question opens HelpSubActivity, and the two buttons open
 * HelpMyActivity or HelpLeaveActivity.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.HelpAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.HelpQuestion
import com.zennoren.apk.xcnet.http.HttpItem
import com.zendarel.kotlin.warp.startActivity

import java.util.ArrayList

/**
 * 帮助中心页面
 */
class HelpActivity : BaseRecyclerActivity(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Reading mAdapter first also initializes mModule.
     */
    private val mAdapter: HelpAdapter by lazy { HelpAdapter(mModule) }

    private val mModule by lazy { intent.getIntExtra("type", 1) }

    /**
     * With refresh disabled, only the initial load fills the list.
     */
    override fun openRefresh(): Boolean {
        return false
    }

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? {
        return mAdapter
    }

    override fun getHeaderView(inflater: LayoutInflater): Int {
        return R.layout.layout_help_top
    }

    override fun getBottomView(inflater: LayoutInflater): Int {
        return R.layout.layout_help_bottom
    }

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.help_center)
    }

    /**
     * Any view other than bt_help_my, including null, opens HelpLeaveActivity. Both targets
     * receive the module as "type".
     */
    fun onBindClick(v: View?) {
        if (v?.id == R.id.bt_help_my) {
            startActivity(HelpMyActivity::class.java, "type", mModule)
        } else {
            startActivity(HelpLeaveActivity::class.java, "type", mModule)
        }
    }

    /**
     * pageStart and page are ignored, so each load asks for the full type list of the module.
     */
    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        val map = tokenMap("module" to mModule)
        mHttpUtil?.execute(HttpItem("publicGetFrequentlyAskedQuestionTypeList", map), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? HelpQuestion)?.run {
            startActivity(HelpSubActivity::class.java, "value", this)
        }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // A null list becomes an empty one, so a refresh clears old entries and a load-more adds
        // nothing.
        val datas = responses[0].data as List<HelpQuestion>?
        if (isRefresh) {
            mAdapter.setNewData(datas ?: ArrayList())
        } else {
            mAdapter.addData(datas ?: ArrayList())
        }
    }


}
