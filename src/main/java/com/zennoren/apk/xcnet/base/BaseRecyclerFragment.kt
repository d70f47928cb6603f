/*
 * Drives one paged list: the subclass supplies the adapter and the request, and this class keeps
 * the current page and whether the pending answer is a refresh. onRefresh resets to the first page
 * and onLoadMoreRequested steps one page on; both call loadNetworkData, whose answer comes back
 * through onHttpSuccess or onHttpError. A success hands the rows to the subclass with the refresh
 * flag, sets the empty view once and settles the load-more state, while a failed load-more steps
 * the page back. initFragment binds the adapter before onViewCreatedPost starts the first load.
 */
package com.zennoren.apk.xcnet.base

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.base.BaseFragment
import com.zendarel.kotlin.warp.showToast

/**
 * A fragment of one list with pull-to-refresh and load-more; child clicks go to onItemClick.
 * Pages count from 1, 20 rows each.
 */
abstract class BaseRecyclerFragment : BaseFragment(), Callback, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Only this class changes it: onRefresh sets it back to the first page, each load-more raises
     * it by one and a failed load-more lowers it again.
     */
    var page = BaseRecyclerActivity.PAGE_START
        private set
    /** Back to the first page and reload. */
    val refreshCallback: () -> Unit = { onRefresh() }

    private var mAdapter: BaseQuickAdapter<*, *>? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    /**
     * True while the pending request is a first-page load; it decides replace versus append in
     * onHttpSuccess and whether onHttpError rolls the page back.
     */
    private var mIsRefresh = true
    /**
     * The empty view is attached after the first answer rather than at setup, and only once.
     */
    private var mEmptySet = false

    abstract fun getAdapter(glide: RequestManager?, args: Bundle?): BaseQuickAdapter<*, *>?

    abstract fun loadNetworkData(args: Bundle?, pageStart: Int, page: Int)

    /** isRefresh: the first page (replace the rows) rather than a further one (append). */
    abstract fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean)

    /**
     * A click on a child view is handled as a click on its row.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        onItemClick(adapter, view, position)
    }

    open fun openLoadMore(): Boolean = false

    open fun isLoadEnd(page: Int, responses: ArrayList<HttpItem>): Boolean = isLastPage(page, responses)

    open fun tokenPageMap(vararg pairs: Pair<String, Any?>): Map<String, String> {
        // pageNum and pageSize are passed ahead of the caller's pairs to tokenMap.
        return tokenMap("pageNum" to page, "pageSize" to BaseRecyclerActivity.PAGE_SIZE, *pairs)
    }

    /** map plus lat and lng of the last known position, when there is one. */
    fun locationMap(map: Map<String, String>): Map<String, String> =
            findLocation(requireContext())?.let { map + mapOf("lat" to it.latitude.toString(), "lng" to it.longitude.toString()) } ?: map

    override fun getLayout(): Int = R.layout.base_recycler_fragment

    override fun initFragment(savedInstanceState: Bundle?, args: Bundle?) {
        super.initFragment(savedInstanceState, args)
        val recyclerView = findViewById<RecyclerView>(R.id.base_rv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter = getAdapter(mGlide, arguments)
        mAdapter?.bindToRecyclerView(recyclerView)
        mAdapter?.onItemClickListener = this
        mAdapter?.onItemChildClickListener = this
        // Without an override that returns true, load-more stays off and only the first page is
        // ever requested.
        if (openLoadMore()) mAdapter?.setOnLoadMoreListener(this, recyclerView)
        mRefreshLayout = findViewById(R.id.base_srl)
        mRefreshLayout?.setOnRefreshListener(this)
    }

    override fun onViewCreatedPost(arguments: Bundle?) {
        super.onViewCreatedPost(arguments)
        onRefresh()
    }

    fun refreshFragment() {
        onRefresh()
    }

    override fun onRefresh() {
        page = BaseRecyclerActivity.PAGE_START
        mIsRefresh = true
        mRefreshLayout?.isRefreshing = true
        loadNetworkData(arguments, BaseRecyclerActivity.PAGE_START, page)
    }

    override fun onLoadMoreRequested() {
        page++
        mIsRefresh = false
        // Example: on page 1 a load-more asks for page 2; if it fails, onHttpError sets page back
        // to 1, so the next try asks for page 2 again.
        loadNetworkData(arguments, BaseRecyclerActivity.PAGE_START, page)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        mRefreshLayout?.isRefreshing = false
        onHttpSuccess(responses, mIsRefresh)
        if (!mEmptySet) {
            mEmptySet = true
            // When getEmptyView returns null, no empty view is set and it is not asked again.
            getEmptyView()?.let { mAdapter?.emptyView = it }
        }
        if (openLoadMore()) {
            // loadMoreEnd stops further load-more requests; loadMoreComplete lets the next one
            // come.
            if (isLoadEnd(page, responses)) mAdapter?.loadMoreEnd() else mAdapter?.loadMoreComplete()
        }
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        mRefreshLayout?.isRefreshing = false
        // A failed refresh keeps the current rows and page; only a failed load-more is undone.
        if (!mIsRefresh) {
            page--
            mAdapter?.loadMoreFail()
        }
        activity?.showToast(e.message ?: "网络错误")
    }

    override fun isActive(queue: HttpQueue): Boolean = isAdded && !isDetached
}
