/*
 * Runs a paged list screen: subclasses supply the adapter, the request and the handling of its
 * responses, and this class keeps the paging state between them. onCreate optionally looks up a
 * location, then onRefresh resets page and calls loadNetworkData; load more raises page and calls
 * it again. Each response clears the spinner and goes to the subclass along with whether it was a
 * first page. It then installs the empty view once and settles the load-more footer, while a
 * failed load more steps page back. findLocation and isLastPage are the shared helpers behind the
 * location and paging defaults.
 */
package com.zennoren.apk.xcnet.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.bean.PageData
import com.zennoren.apk.xcnet.bean.PageData2
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.showToast

/**
 * A title activity around a list: an optional fixed header above it and bottom view below it,
 * pull-to-refresh and load-more. Pages count from 1, 20 rows each.
 */
abstract class BaseRecyclerActivity : BaseTitleActivity(), Callback, BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * PAGE_START is both the reset value of page and the pageStart always passed to
         * loadNetworkData.
         */
        const val PAGE_START = 1
        const val PAGE_SIZE = 20
    }

    /** The content, bottom view included. */
    var mRootView: View? = null
    /** The last known position, looked up before the first load when isLocation is true. */
    var location: Location? = null
    /**
     * The page of the request in flight, or of the last one answered.
     */
    var page = PAGE_START
        private set
    /** Back to the first page and reload. */
    val refreshCallback: () -> Unit = { onRefresh() }

    /**
     * Set in getLayoutView; if the subclass returns null, every adapter call here is skipped.
     */
    private var mAdapter: BaseQuickAdapter<*, *>? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Kept across load more, so later pages use the same search.
     */
    private var mKeyword = ""
    /**
     * Set by onRefresh and onLoadMoreRequested and read by both response handlers, to tell a first
     * page from an appended one.
     */
    private var mIsRefresh = true
    /**
     * The empty view is set only after the first response, so the list isn't shown as empty while
     * the first page loads.
     */
    private var mEmptySet = false

    /**
     * Receives mGlide and the starting intent.
     */
    abstract fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>?

    abstract fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int)

    /** isRefresh: the first page (replace the rows) rather than a further one (append). */
    abstract fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean)

    /**
     * Child clicks are routed to onItemClick with the same position, so one handler serves both
     * unless this is overridden.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        onItemClick(adapter, view, position)
    }

    /**
     * Off by default: no load-more listener is attached and the footer is never updated.
     */
    open fun openLoadMore(): Boolean = false

    /**
     * Turns off the swipe gesture and the spinner but not the first load, which onCreate still
     * starts.
     */
    open fun openRefresh(): Boolean = true

    /** Layout of a fixed view above the list, 0 for none. */
    open fun getHeaderView(inflater: LayoutInflater): Int = 0

    /** Layout of a fixed view below the list, 0 for none. */
    open fun getBottomView(inflater: LayoutInflater): Int = 0

    /** true keeps the bottom view's own background instead of the plain one. */
    open fun overrideBottomBackground(): Boolean = false

    /**
     * Read once, after the first response.
     */
    open fun getEmptyView(): View? = null

    open fun getItemDecoration(): RecyclerView.ItemDecoration? = null

    /**
     * Checked once in onCreate, before the first request.
     */
    open fun isLocation(): Boolean = false

    /** Whether page was the last one. */
    open fun isLoadEnd(page: Int, responses: ArrayList<HttpItem>): Boolean = isLastPage(page, responses)

    /**
     * Adds lat and lng as decimal strings only when a location is known; the same map is returned
     * for chaining.
     */
    open fun locationMap(map: MutableMap<String, String>): MutableMap<String, String> {
        location?.let {
            map["lat"] = it.latitude.toString()
            map["lng"] = it.longitude.toString()
        }
        return map
    }

    open fun tokenPageMap(vararg pairs: Pair<String, Any?>): MutableMap<String, String> {
        // Example: after two load mores page is 3, so pageNum 3 and pageSize 20 go out with the
        // extra pairs.
        return tokenMap("pageNum" to page, "pageSize" to PAGE_SIZE, *pairs)
    }

    override fun getLayout(): Int = R.layout.base_recycler_activity

    override fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
        // Gives up with null when the base has no view.
        val root = super.getLayoutView(inflater, layout) ?: return null
        val header = getHeaderView(inflater)
        // Header and bottom views are inflated straight into their containers.
        if (header != 0) inflater.inflate(header, root.findViewById<ViewGroup>(R.id.base_fl_header), true)
        val bottom = getBottomView(inflater)
        if (bottom != 0) {
            val bottomLayout = root.findViewById<ViewGroup>(R.id.base_fl_bottom)
            inflater.inflate(bottom, bottomLayout, true)
            if (!overrideBottomBackground()) bottomLayout.setBackgroundResource(R.color.base_bottom_bg)
        }
        val recyclerView = root.findViewById<RecyclerView>(R.id.base_rv)
        // Set before bindToRecyclerView, so an adapter that installs its own manager there, as
        // IntentMenuAdapter does on a FalseRecyclerView, wins.
        recyclerView.layoutManager = LinearLayoutManager(this)
        getItemDecoration()?.let { recyclerView.addItemDecoration(it) }
        mAdapter = getAdapter(mGlide, intent)
        mAdapter?.bindToRecyclerView(recyclerView)
        mAdapter?.onItemClickListener = this
        mAdapter?.onItemChildClickListener = this
        // The listener needs the RecyclerView and is attached only when openLoadMore is true.
        if (openLoadMore()) mAdapter?.setOnLoadMoreListener(this, recyclerView)
        mRefreshLayout = root.findViewById(R.id.base_srl)
        mRefreshLayout?.isEnabled = openRefresh()
        mRefreshLayout?.setOnRefreshListener(this)
        mRootView = root
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup is synchronous, so the first request can already carry lat and lng.
        if (isLocation()) location = findLocation(this)
        onRefresh()
    }

    /** The search box's text becomes the keyword of a reload. */
    override fun onEditorAction(editText: EditText?) {
        // A null box clears the keyword.
        mKeyword = editText?.getTextTrim() ?: ""
        onRefresh()
    }

    override fun onRefresh() {
        // page resets before loading, so a refresh always asks for the first page again.
        page = PAGE_START
        mIsRefresh = true
        if (openRefresh()) mRefreshLayout?.isRefreshing = true
        loadNetworkData(intent, mKeyword, PAGE_START, page)
    }

    override fun onLoadMoreRequested() {
        // Example: from page 1 the next request asks for page 2.
        page++
        mIsRefresh = false
        loadNetworkData(intent, mKeyword, PAGE_START, page)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        mRefreshLayout?.isRefreshing = false
        // showFailure sees the responses before the subclass does.
        showFailure(responses)
        onHttpSuccess(responses, mIsRefresh)
        if (!mEmptySet) {
            mEmptySet = true
            getEmptyView()?.let { mAdapter?.emptyView = it }
        }
        if (openLoadMore()) {
            // Example: PageData2 with 5 pages ends the footer after page 5; before that the footer
            // is ready for another load.
            if (isLoadEnd(page, responses)) mAdapter?.loadMoreEnd() else mAdapter?.loadMoreComplete()
        }
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        mRefreshLayout?.isRefreshing = false
        if (!mIsRefresh) {
            // Example: a failed request for page 3 steps back to 2, so the next load more asks for
            // page 3 again; a failed refresh leaves page at 1.
            page--
            mAdapter?.loadMoreFail()
        }
        // Falls back to 网络错误 when the error has no message.
        showToast(e.message ?: "网络错误")
    }

    /**
     * false once the activity has begun finishing.
     */
    override fun isActive(queue: HttpQueue): Boolean = !isFinishing
}

/** The newest last known position of the enabled providers, null without one or without permission. */
@SuppressLint("MissingPermission")
internal fun findLocation(context: Context): Location? {
    // Without a LocationManager there is nothing to ask.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    return try {
        // Only enabled providers are asked, those without a fix are dropped, and the newest fix by
        // time wins, so fixes at 1000 and 2000 ms return the second; no fix at all gives null.
        manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (e: SecurityException) {
        // Missing location permission ends in null instead of an exception.
        null
    }
}

/** The first response's paging says page was the last one (a short list counts as last). */
internal fun isLastPage(page: Int, responses: List<HttpItem>): Boolean {
    // Only the first response's data is checked; a missing response counts as the last page.
    val data = responses.getOrNull(0)?.data
    // Example for a plain list: a full page of 20 rows isn't last, so one more request runs; if it
    // returns fewer rows, the list ends.
    return when (data) {
        is PageData<*> -> !data.hasNext()
        is PageData2<*> -> data.pages <= page
        is List<*> -> data.size < BaseRecyclerActivity.PAGE_SIZE
        else -> true
    }
}
