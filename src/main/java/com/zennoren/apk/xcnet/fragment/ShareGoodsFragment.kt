/*
 * Pages through shopGoodsList for goodsModel 2, sending the filter last handed to onReload.
 * onReload copies the map and refreshes, so the next load starts over with the new filter. Rows
 * are replaced on refresh and appended on load-more; a tap opens GoodsDetailsActivity with the
 * goods' srcId.
 */
package com.zennoren.apk.xcnet.fragment

import android.os.Bundle
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.activity.GoodsDetailsActivity
import com.zennoren.apk.xcnet.adapter.GoodsAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.base.OnReloadListener
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zendarel.kotlin.warp.startActivity

/** Points-exchange goods (goodsModel 2), filtered by goodsClassIds and searchKeyWords. */
class ShareGoodsFragment : BaseRecyclerFragment(), OnReloadListener {

    private val mAdapter by lazy { GoodsAdapter(mGlide) }
    /**
     * Empty until the first onReload, so the first load sends only goodsModel and paging.
     */
    private var mFilter: Map<String, String> = HashMap()

    override fun onReload(map: Map<String, String>) {
        // Copied, so later changes to the caller's map do not reach the next load.
        mFilter = HashMap(map)
        refreshFragment()
    }

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, args: Bundle?): BaseQuickAdapter<*, *>? = mAdapter

    override fun loadNetworkData(args: Bundle?, pageStart: Int, page: Int) {
        // Each filter entry is spread in as one more pair after goodsModel.
        val map = tokenPageMap("goodsModel" to 2, *mFilter.toList().toTypedArray())
        mHttpUtil.execute(HttpItem("shopGoodsList", map), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? SourceInfo)?.let { startActivity(GoodsDetailsActivity::class.java, "srcId", it.srcId.toString()) }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // A null page or null results become an empty list, which clears the rows on refresh and
        // adds nothing on load-more.
        val list = (responses[0].data as PageData<List<SourceInfo>>?)?.results ?: ArrayList()
        if (isRefresh) mAdapter.setNewData(list) else mAdapter.addData(list)
    }
}
