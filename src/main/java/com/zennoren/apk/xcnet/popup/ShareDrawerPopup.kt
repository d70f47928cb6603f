/*
 * Builds a three-column grid of goods classes, fills it from one shopGetGoodsTypeList request made
 * in onCreate, and reports a tap through OnClassClickListener. The popup is its own HTTP Callback
 * and item click listener. Before display, the response list gets an extra first child per group
 * for choosing the whole group. The adapter keeps the current selection and turns it into the ids
 * string.
 */
package com.zennoren.apk.xcnet.popup

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.ClassFilterAdapter
import com.zennoren.apk.xcnet.bean.GoodsTypeChilds
import com.zennoren.apk.xcnet.bean.face.IClass
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.warp.showToast
import com.zendarel.popup.core.DrawerPopupView

/**
 * Right-hand drawer of the platform's goods classes (shopGetGoodsTypeList) for the points-goods
 * list; a tapped class is passed on as goodsClassIds and the drawer closes. Each group also offers
 * itself as a whole, as in the goods release screen.
 */
@SuppressLint("ViewConstructor")
class ShareDrawerPopup(private val activity: BaseActivity, private val callback: OnClassClickListener?) : DrawerPopupView(activity),
        Callback, BaseQuickAdapter.OnItemClickListener {

    /**
     * Lazy, so the span lookup, the click handler and the HTTP answer all use one adapter.
     */
    private val mClassAdapter by lazy { ClassFilterAdapter() }

    override fun getImplLayoutId(): Int = R.layout.layout_goods_right

    override fun onCreate() {
        super.onCreate()
        val recyclerView = findViewById<RecyclerView>(R.id.rv_class_content)
        val manager = GridLayoutManager(context, 3)
        // Child classes (view type 1) take one of three columns, group titles the whole row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With three spans, a child item takes one cell and any other view type takes all
            // three. A group with four children thus shows a title row, then rows of 3 and 1.
            override fun getSpanSize(position: Int): Int = if (mClassAdapter.getItemViewType(position) == 1) 1 else manager.spanCount
        }
        mClassAdapter.bindToRecyclerView(recyclerView)
        recyclerView.layoutManager = manager
        mClassAdapter.onItemClickListener = this
        // The answer comes back to onHttpSuccess or onHttpError of this popup.
        activity.mHttpUtil.execute(HttpItem("shopGetGoodsTypeList", mapOf("token" to activity.mToken, "srcId" to "")), this)
    }

    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        context.showToast(e.toString())
    }

    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        @Suppress("UNCHECKED_CAST")
        val list = responses[0].data as List<GoodsTypeChilds>? ?: return
        // Inserts a whole-group entry at the front of each group's children, made from the group's
        // id, or from 1 when the group has no thisObjs. Groups whose childs is null get no such
        // entry.
        list.forEach { it.childs?.add(0, GoodsTypeChilds.create(it.thisObjs?.id ?: 1)) }
        mClassAdapter.setNewData(list)
    }

    /**
     * Tells the queue whether the host activity is still running.
     */
    override fun isActive(queue: HttpQueue): Boolean = !activity.isFinishing

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A tapped item that is not an IClass does nothing and the drawer stays open.
        val item = adapter?.getItem(position) as? IClass ?: return
        // The selection is reset to the tapped item before the ids are read, so the ids reflect
        // this tap only. The drawer closes even when no callback was given.
        mClassAdapter.resetGoodsClass(item)
        callback?.onClassClick(view, mClassAdapter.getGoodsClassIds())
        dismiss()
    }
}
