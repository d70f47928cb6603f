/*
 * Shows a drawer listing shop classes in a three-column grid and reports the chosen class ids to a
 * listener. onCreate wires the list, adapter and span lookup, then requests the classes for webId.
 * onHttpSuccess fills the adapter. A tap on an IClass item updates the adapter, passes its ids to
 * the callback and closes the drawer.
 */
package com.zennoren.apk.xcnet.popup

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.ClassFilterAdapter
import com.zennoren.apk.xcnet.bean.GoodsClass
import com.zennoren.apk.xcnet.bean.ShopInClass
import com.zennoren.apk.xcnet.bean.face.IClass
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.warp.showToast
import com.zendarel.popup.core.DrawerPopupView

@SuppressLint("ViewConstructor")
class GoodsDrawerPopup(context: Context,private val webId:String,private val callback: OnClassClickListener? = null) : DrawerPopupView(context),Callback,
    BaseQuickAdapter.OnItemClickListener {

    private var mRecyclerView: RecyclerView? = null

    private val mClassAdapter by lazy {
        ClassFilterAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_goods_right
    }

    override fun onCreate() {
        super.onCreate()
        this.mRecyclerView = findViewById(R.id.rv_class_content)
        val manager = GridLayoutManager(context, 3)
        manager.spanSizeLookup  = ClazzSpanSizeLookup(manager)
        this.mClassAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView?.layoutManager  = manager
        this.mClassAdapter.onItemClickListener = this
        // The request is sent on every onCreate with only web_id as its argument; a failure shows
        // the exception text as a toast.
        val args = mapOf("web_id" to webId)
        val httpItem = HttpItem("shopGetShopInClassList", args)
        OkHttpUtil.with(context).execute(httpItem,this)
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        context?.showToast(e.toString())
    }

    /**
     * Only the first response is read. Each class gets GoodsClass(id, 0) inserted at the front of
     * its child_list; a null child_list skips that class, and null data leaves the adapter
     * unchanged.
     */
    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        (responses[0].data as List<ShopInClass>?)?.apply {
            forEach {
                it.child_list?.add(0, GoodsClass(it.id,0))
            }
            this@GoodsDrawerPopup.mClassAdapter.setNewData(this)
        }
    }

    /**
     * The queue is told whether the drawer is still showing.
     */
    override fun isActive(queue: HttpQueue): Boolean {
        return isShow
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position)
        if(item is IClass){
            // The reset runs before getGoodsClassIds, so the ids handed to the callback come from
            // the adapter state after this tap.
            this.mClassAdapter.resetGoodsClass(item)
            callback?.onClassClick(view,this.mClassAdapter.getGoodsClassIds())
            this.dismiss()
        }
    }

    private inner class ClazzSpanSizeLookup(private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val type = mClassAdapter.getItemViewType(position)
            // Items of view type 1 take one of the three spans, so three share a row; any other
            // type spans all three columns and stands alone.
            return if (type != 1) manager.spanCount else 1
        }
    }
}
