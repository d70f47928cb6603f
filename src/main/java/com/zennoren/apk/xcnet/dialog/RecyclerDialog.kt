/*
 * Shows a titled dialog whose body is a RecyclerView filled by an adapter supplied later. The
 * layout is inflated in the init block and handed back from onCreateView. setAdapter must run
 * before show, since show does nothing without an adapter. Item and child clicks reach the dialog
 * first, which forwards them to the caller's listener and then dismisses.
 */
package com.zennoren.apk.xcnet.dialog

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zendarel.kotlin.dialog.BaseDialog

open class RecyclerDialog @JvmOverloads constructor(context: Context?, style: Int = BaseDialog.DEFAULT_STYLE) :
        BaseDialog<RecyclerDialog>(context, style),
        OnItemChildClickListener, OnItemClickListener {

    private var mContentView: View?
    private var mRecyclerView: RecyclerView?
    private var mTitleView: TextView?

    private var mAdapter: BaseHolderAdapter<*, *>? = null
    private var mChildClickListener: OnItemChildClickListener? = null
    private var mClickListener: OnItemClickListener? = null

    init {
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_recyclerview, null)
        mRecyclerView = mContentView?.findViewById(R.id.rv_content)
        mTitleView = mContentView?.findViewById(R.id.tv_title)
        // The close icon dismisses without notifying either listener.
        mContentView?.findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }

    override fun onCreateView(): View = mContentView!!

    open override fun setUiBeforShow() {}

    fun getItemCount() = mAdapter?.itemCount ?: 0

    override fun show() {
        // With no adapter the dialog is never shown, so calling show before setAdapter is silently
        // ignored.
        mAdapter ?: return
        super.show()
    }

    fun setDialogTitle(title: CharSequence?) {
        mTitleView?.text = title
    }

    @SuppressWarnings("unchecked")
    fun setAdapter(adapter: BaseHolderAdapter<*, *>, clickListener: OnItemClickListener? = null,
                   childClickListener: OnItemChildClickListener? = null) {
        mAdapter = adapter
        mChildClickListener = childClickListener
        mClickListener = clickListener
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(mRecyclerView)
        // The dialog registers itself rather than the caller's listener, so each click it handles
        // also dismisses; a null listener leaves that adapter callback unset.
        clickListener?.apply { adapter.onItemClickListener = this@RecyclerDialog }
        childClickListener?.apply { adapter.onItemChildClickListener = this@RecyclerDialog }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mChildClickListener?.onItemChildClick(adapter, view, position)
        // Dismissal follows the forwarded callback, so the listener runs while the dialog is still
        // showing.
        dismiss()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        mClickListener?.onItemClick(adapter, view, position)
        dismiss()
    }
}
