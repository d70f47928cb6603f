/*
 * Lists the secondary frequently asked questions under one question category, which arrives as a
 * Parcelable "value" extra. The screen is built in code: a recycler view is added to the base
 * view, with an empty view that closes the activity. loadNetworkData sends the category id,
 * onHttpSuccess replaces the list, and a tap on an item opens WebNewsActivity with that item's id.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.HelpAdapter
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.HelpQuestion
import com.zennoren.apk.xcnet.bean.HelpQuestionItem
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.widget.FalseRecyclerView
import com.zendarel.kotlin.warp.startActivity

class HelpSubActivity : BaseSignActivity(), BaseQuickAdapter.OnItemClickListener {

    private val mAdapter: HelpAdapter by lazy { HelpAdapter() }
    /**
     * Null when the "value" extra is missing; the title then becomes empty and the request sends a
     * null id.
     */
    private val mQuestion: HelpQuestion? by lazy { intent?.getParcelableExtra<HelpQuestion>("value") }

    override fun getLayout(): Int {
        return -1
    }

    override fun getActivityTitle(intent: Intent?): String {
        return mQuestion?.typeName ?: ""
    }

    override fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
        // If the base view is not a ViewGroup, this cast gives null: nothing is added and null is
        // returned, although the adapter is still bound to the detached recycler view.
        val layoutView = super.getLayoutView(inflater, layout) as? ViewGroup
        val recyclerView = FalseRecyclerView(this)
        layoutView?.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The recycler view is passed as parent only for layout params; attachToRoot is false, so
        // the adapter decides when the empty view is shown.
        val view = inflater.inflate(R.layout.layout_empty_view, recyclerView, false)
        view.findViewById<View>(R.id.ll_empty_back).setOnClickListener { finish() }
        mAdapter.emptyView = view
        mAdapter.bindToRecyclerView(recyclerView)
        return layoutView
    }

    override fun setListener() {
        super.setListener()
        // Runs after the base listeners so that this activity handles item taps.
        mAdapter.onItemClickListener = this
    }

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        val map = tokenMap("id" to mQuestion?.id)
        mHttpUtil.execute(HttpItem("publicGetFrequentlyAskedQuestionSecondaryList", map), this)
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // Each response replaces the whole list; no paging is done on this screen.
        val data = responses[0].data as HelpQuestion?
        mAdapter.setNewData(data?.question_list)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position)
        // Items that are not HelpQuestionItem are ignored; the bundle gives WebNewsActivity a
        // fixed details title and the "help_id" to show.
        val helpQuestionItem = item as? HelpQuestionItem
        if(helpQuestionItem != null){
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.help_details))
            bundle.putInt("help_id", helpQuestionItem.id)
            startActivity(WebNewsActivity::class.java, bundle)
        }
    }

}
