/*
 * Shows one order's details in a recycler list, with a bottom bar of two buttons. loadNetworkData
 * requests the buyer or seller detail for order_id, chosen by type. onHttpSuccess stores the
 * OrderList, sets the buttons through CxcAppUtil and fills the OrderFragment.OrderAdapter with
 * warpDetail rows. Button and row clicks go to CxcAppUtil with the same type and the stored order.
 * A matching EventMessage reloads the page through refreshCallback.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.OrderList
import com.zennoren.apk.xcnet.fragment.OrderFragment
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.bus.OnEventMainListener

class OrderDetailActivity : BaseRecyclerActivity(), QueueCallback, View.OnClickListener , OnEventMainListener {

   /**
    * The type defaults to 3 when missing. Types 3 and 0 select the buyer endpoint, and every other
    * value selects the seller endpoint.
    */
   private val mType by lazy { intent?.getIntExtra("type", 3) ?: 3 }
   /**
    * A missing extra becomes an empty id, which is still sent in the request.
    */
   private val mOrderId by lazy { intent?.getStringExtra("order_id") ?: "" }
   private val mAdapter by lazy { OrderFragment.OrderAdapter(mGlide, mType) }
   private var mOrderList: OrderList? = null

   override fun overrideBottomBackground(): Boolean {
      return true
   }

   override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? {
      return mAdapter
   }

   override fun getActivityTitle(intent: Intent?): String {
      return getString(R.string.order_detail)
   }

   override fun getBottomView(inflater: LayoutInflater): Int {
      return R.layout.layout_order_buttom
   }

   override fun setListener() {
      super.setListener()
      findViewById<Button>(R.id.bt_order_lift).setOnClickListener(this)
      findViewById<Button>(R.id.bt_order_right).setOnClickListener(this)
   }

   override fun onClick(view: View?) {
      CxcAppUtil.onOrderClick(this, view, mType, mOrderList)
   }

   override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
      // For example, type 1 gives "orderDetailBySaler", and type 0 gives "orderDetailByBuyer".
      val method = if (mType == 3 || mType == 0) "orderDetailByBuyer" else "orderDetailBySaler"
      mHttpUtil.execute(HttpItem(method, tokenMap("order_id" to mOrderId)), this)
   }

   override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
      // Only multi-item rows are forwarded; rows of other types are ignored.
      if (adapter?.getItem(position) is OrderList.OrderListMultiItem) {
         CxcAppUtil.onOrderDetailClick(this, view, mType, adapter.getItem(position) as OrderList.OrderListMultiItem)
      }
   }

   override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
      return true
   }

   override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
      // Only the first response is used. Until this runs, mOrderList is null, and onClick passes
      // that null to CxcAppUtil.
      mOrderList = responses[0].data as OrderList?
      CxcAppUtil.setOrderButton(mRootView, mType, mOrderList?.flowStatus, true)
      mAdapter.setNewData(OrderList.OrderListMultiItem.warpDetail(mOrderList))
   }

   override fun onEventMainThread(msg: EventMessage) {
      // A reload happens only for messages aimed at this class, and only while a token is present.
      if (msg.checkRefresh(javaClass) && mToken.isNotEmpty()) {
         refreshCallback()
      }
   }

}
