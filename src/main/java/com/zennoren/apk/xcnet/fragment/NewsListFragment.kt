/*
 * Pages through newsList for one column: newInstance stores webId and sdCode as arguments, and
 * loadNetworkData sends them with the token and page fields from tokenPageMap. onHttpSuccess
 * replaces the rows on refresh and appends them on load-more. A tap opens WebNewsActivity with the
 * article's srcId, as text, under news_id.
 */
package com.zennoren.apk.xcnet.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.activity.WebNewsActivity
import com.zennoren.apk.xcnet.adapter.NewsAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.http.HttpItem
import com.zendarel.kotlin.warp.startActivity

/** The articles of one column ("info", "activities", …) of a site; a tap opens the article. */
class NewsListFragment : BaseRecyclerFragment() {

    companion object {
        fun newInstance(webId: String, sdCode: String): Fragment = NewsListFragment().apply {
            arguments = Bundle().apply {
                putString("webId", webId)
                putString("sdCode", sdCode)
            }
        }
    }

    /**
     * Built on first use from the base class's mGlide; getAdapter returns this one instance every
     * time.
     */
    private val mAdapter by lazy { NewsAdapter(mGlide) }

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, args: Bundle?): BaseQuickAdapter<*, *>? = mAdapter

    override fun loadNetworkData(args: Bundle?, pageStart: Int, page: Int) {
        // Reads back the two arguments that newInstance stored.
        val map = tokenPageMap("webId" to getString("webId"), "sdCode" to getString("sdCode"))
        mHttpUtil.execute(HttpItem("newsList", map), this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? SourceInfo)?.let { startActivity(WebNewsActivity::class.java, "news_id", it.srcId.toString()) }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // A null page or null results become an empty list, which clears the rows on refresh and
        // adds nothing on load-more.
        val list = (responses[0].data as PageData<List<SourceInfo>>?)?.results ?: ArrayList()
        if (isRefresh) mAdapter.setNewData(list) else mAdapter.addData(list)
    }
}
