/*
 * Holds two SpikeAdapters, running and upcoming, bound to one RecyclerView, and the selected tab
 * decides which adapter the view shows. Both lists come from one queue of two shopSeckillList
 * requests. onHttpSuccess fills adapter i from response i, so the request order must match the
 * adapter order and the tab order. Each adapter is started in initActivity and stopped in
 * onDestroy. A tap on a row or on one of its child views opens GoodsDetailsActivity with the
 * sale's id.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.SpikeAdapter
import com.zennoren.apk.xcnet.base.BaseTitleActivity
import com.zennoren.apk.xcnet.bean.GoodsSpike
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.warp.startActivity

/**
 * 限时秒杀 of the shop in "value": the running sales and the upcoming ones, each ticking down until
 * it ends or starts.
 */
class SpikeActivity : BaseTitleActivity(), Callback, TabLayout.OnTabSelectedListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Index 0 is built with false and shown under 正在秒杀, and index 1 with true under 即将开始.
     */
    private val mAdapters by lazy { arrayOf(SpikeAdapter(mGlide, false), SpikeAdapter(mGlide, true)) }
    private val mRecycler by lazy { findViewById<RecyclerView>(R.id.rv_spike) }

    override fun getLayout(): Int = R.layout.activity_spike

    override fun getActivityTitle(intent: Intent?): String = "限时秒杀"

    override fun initActivity(intent: Intent?, savedState: Bundle?, inflater: LayoutInflater) {
        super.initActivity(intent, savedState, inflater)
        mRecycler.layoutManager = LinearLayoutManager(this)
        val tabs = findViewById<TabLayout>(R.id.tl_spike)
        arrayOf("正在秒杀", "即将开始").forEach { tabs.addTab(tabs.newTab().setText(it)) }
        tabs.addOnTabSelectedListener(this)
        mAdapters.forEach {
            // bindToRecyclerView also sets the view's adapter, so each pass through the loop
            // replaces the one shown.
            it.bindToRecyclerView(mRecycler)
            it.onItemClickListener = this
            it.onItemChildClickListener = this
            // Every adapter started here is stopped in onDestroy.
            it.start()
        }
        // Without this line the upcoming list, bound last, would be showing. The running list is
        // set back to match the first tab.
        mRecycler.adapter = mAdapters[0]
        // status 2 running, 1 not started yet
        val shopId = intent?.getStringExtra("value")
        // The status 2 request comes first and fills mAdapters[0]; the status 1 request fills
        // mAdapters[1].
        val items = arrayListOf(HttpItem("shopSeckillList", tokenMap("shopId" to shopId, "status" to 2)),
                HttpItem("shopSeckillList", tokenMap("shopId" to shopId, "status" to 1)))
        mHttpUtil.execute(items, this)
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        // Null data clears that adapter instead of leaving its old rows.
        responses.forEachIndexed { i, item -> mAdapters[i].setNewData(item.data as List<GoodsSpike>? ?: ArrayList()) }
    }

    override fun isActive(queue: HttpQueue): Boolean = !isFinishing

    override fun onTabSelected(tab: TabLayout.Tab) {
        mRecycler.adapter = mAdapters[tab.position]
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Taps on anything that is not a GoodsSpike are ignored.
        val spike = adapter?.getItem(position) as? GoodsSpike ?: return
        // The sale id is passed as a string under "seckillId".
        startActivity(GoodsDetailsActivity::class.java, Bundle().apply { putString("seckillId", spike.id.toString()) })
    }

    /**
     * A tap on a child view behaves the same as a tap on the row.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) = onItemClick(adapter, view, position)

    override fun onDestroy() {
        // The adapters are stopped before the base teardown runs.
        mAdapters.forEach { it.stop() }
        super.onDestroy()
    }
}
