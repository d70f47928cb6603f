/*
 * Lists one team group's members page by page. BaseRecyclerActivity calls loadNetworkData for
 * refreshes and for load-more. The results come back to onHttpSuccess, which replaces or appends
 * MemberAdapter's rows.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.adapter.MemberAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import com.zennoren.apk.xcnet.http.HttpItem

/** The members of one team group; the backend method comes in the "method" extra. */
class MemberListActivity : BaseRecyclerActivity() {

    /**
     * A missing extra falls back to the common-member method, which also gives the title 普通会员.
     */
    private val mMethod by lazy { intent?.getStringExtra("method") ?: "userGetCommonMemberInfo" }
    private val mAdapter by lazy { MemberAdapter(mGlide) }

    /**
     * Only userGetManageMemberInfo gives the 管理员 title; every other method shows 普通会员.
     */
    override fun getActivityTitle(intent: Intent?): String = if (mMethod == "userGetManageMemberInfo") "管理员" else "普通会员"

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? = mAdapter

    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        mHttpUtil.execute(HttpItem(mMethod, tokenPageMap()), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // A null page or null results become an empty list, so a refresh clears the rows instead
        // of keeping the old ones.
        val list = (responses[0].data as PageData<List<UserIndexInfo>>?)?.results ?: ArrayList()
        if (isRefresh) mAdapter.setNewData(list) else mAdapter.addData(list)
    }
}
