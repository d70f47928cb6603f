/*
 * Shows an order confirmation screen and sends the pay request for it. loadNetworkData queues the
 * default-address and order-form-options requests, onNextRequest copies the address id into the
 * second one, and onHttpSuccess fills the address or pick-up block, the totals and the goods list.
 * mAddressInfo and mOrderOptions hold the current state, which click handling and picker results
 * read and update. Tapping pay opens a payment-mode dialog, and its callback sends createPay, plus
 * callbackWallet when a pay password was entered.
 */
package com.zennoren.apk.xcnet.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseSignActivity
import com.zennoren.apk.xcnet.bean.AddressInfo
import com.zennoren.apk.xcnet.bean.OrderList
import com.zennoren.apk.xcnet.bean.OrderOptions
import com.zennoren.apk.xcnet.bean.SourceInfo
import com.zennoren.apk.xcnet.dialog.PayModeDialog
import com.zennoren.apk.xcnet.fragment.OrderFragment
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.DefaultPayCallback
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.util.FuckWeChatUtil
import com.zennoren.apk.xcnet.widget.CornerImageView
import com.zennoren.apk.xcnet.widget.MaxEditText
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.of
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivity
import com.zendarel.kotlin.warp.startActivityForResult
import com.zendarel.kotlin.widget.loader.LoaderTextView

import java.util.ArrayList

class GoodsConfirmActivity : BaseSignActivity(), QueueCallback, BaseQuickAdapter.OnItemClickListener {

    override fun getLayout(): Int {
        return R.layout.activity_goods_confirm
    }

    override fun getActivityTitle(intent: Intent?): String {
        return getString(R.string.confirm_goods)
    }

    private val mAdapter by lazy { OrderFragment.OrderAdapter(mGlide) }
    /**
     * Defaults to 3 when the intent or extra is missing; only type 3 lets the address views open
     * pickers, and type 4 lets pay go ahead without an address.
     */
    private val mType by lazy { intent?.getIntExtra("type", 3) ?: 3 }
    /**
     * Falls back to an empty id, which is still sent as orderNo.
     */
    private val mOrderId by lazy { intent?.getStringExtra("order_id") ?: "" }

    /**
     * Chosen delivery address; set from the default-address response or from a picker result.
     */
    private var mAddressInfo: AddressInfo? = null
    /**
     * Latest order-form options; their salesRoom and deliverWay decide which address views show
     * and whether pay needs an address.
     */
    private var mOrderOptions: OrderOptions? = null

    override fun getLayoutView(inflater: LayoutInflater, layout: Int): View? {
        val view = super.getLayoutView(inflater, layout)
        view?.findViewById<RecyclerView>(R.id.rv_bill_pay)?.apply {
            layoutManager = LinearLayoutManager(this@GoodsConfirmActivity)
            adapter = this@GoodsConfirmActivity.mAdapter
        }
        return view
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = this
    }

    override fun loadNetworkData(intent: Intent?, keyword: String) {
        val map = super.tokenMap("orderNo" to mOrderId)
        // Both requests get the same map; the queue calls onNextRequest between them so the second
        // can carry the default address id.
        mHttpUtil.execute(arrayListOf(HttpItem("userGetDefaultAddress", map), HttpItem("getOrderFormOptions", map)), this)
    }


    fun onClick(v: View) {
        val addAddressView = findViewById<View>(R.id.tv_add_address)
        val addressView = findViewById<View>(R.id.ll_bill_address)
        // Pay goes ahead when an address is set, the type is 4, or deliverWay is not 1, which
        // includes options still being null. Example: type 3, deliverWay 1 and no address fall
        // through to the toast branch.
        if (v === findViewById<View>(R.id.bt_bill_pay) && (mAddressInfo != null || mType == 4 || mOrderOptions?.deliverWay != 1)) {
            val dialog = PayModeDialog.create(this, mOrderId, mType)
            dialog.show {
                val text = findViewById<MaxEditText>(R.id.ed_remark)?.text
                val addressShown = findViewById<View>(R.id.ll_bill_address)?.visibility == View.VISIBLE
                // addressId is filled only when the address block is visible and there is no sales
                // room; in every other case it is sent as an empty string.
                val map = it.of("buyerRemark" to text?.toString(), "addressId" to if (addressShown) if (this@GoodsConfirmActivity.mOrderOptions?.salesRoom == null) (mAddressInfo?.id?.toString() ?: "") else "" else "")
                mHttpUtil.execute(arrayListOf<HttpItem>(HttpItem("createPay", map)).apply {
                    // A missing payPwd key gives null, which also differs from "", so
                    // callbackWallet is added in that case too.
                    if (it["payPwd"] != "") {
                        add(HttpItem("callbackWallet", map))
                    }
                }, DefaultPayCallback(this))
            }
        } else if (v === findViewById<View>(R.id.bt_bill_pay)) {
            showToast("请选择或新增收货地址")
        } else if (v === addressView && mType == 3) {
            // With a sales room set, tapping the address block does nothing here.
            if (this.mOrderOptions?.salesRoom == null) {
                startActivityForResult(AddressActivity::class.java, "type", 4)
            }
        } else if (v === addAddressView && mType == 3) {
            startActivityForResult(AddAddressActivity::class.java)
        }
    }

    /**
     * 设置收货地址
     */
    private fun setAddress(info: AddressInfo?, opt: OrderOptions?): AddressInfo? {
        // Both views get false unless options exist with deliverWay 1; then the prompt's flag is
        // true only without an address, and the block's flag only with one.
        findViewById<TextView>(R.id.tv_add_address)?.setGone(info == null && opt != null && opt.deliverWay == 1)
        findViewById<LinearLayout>(R.id.ll_bill_address)?.setGone(info != null && opt != null && opt.deliverWay == 1)
        findViewById<LoaderTextView>(R.id.tv_bill_name)?.text = info?.c_name
        findViewById<LoaderTextView>(R.id.tv_bill_phone)?.text = info?.phone
        findViewById<LoaderTextView>(R.id.tv_bill_address)?.text = info?.toString()
        // Returns its argument so onHttpSuccess can store and show the address in one step.
        return info
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the screen unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (data != null && data.hasExtra("value")) {
            // Without a sales room the extra is read as an address, and the options are fetched
            // again with its id. That single-item request makes onHttpSuccess take its
            // one-response branch.
            if (mOrderOptions?.salesRoom == null) {
                mAddressInfo = data.getParcelableExtra<AddressInfo>("value")
                val map = tokenMap("orderNo" to mOrderId, "addressId" to mAddressInfo?.id?.toString())
                mHttpUtil.execute(arrayListOf(HttpItem("getOrderFormOptions", map)), this)
            } else {
                // With a sales room, the same "value" extra is read as pick-up info and shown
                // directly, with no request.
                mOrderOptions?.salesRoom = data.getParcelableExtra<SourceInfo.PickUpInfo>("value")
                mGlide.loadBitmap(mOrderOptions?.salesRoom?.pic, findViewById<CornerImageView>(R.id.tv_bill_pic))
                findViewById<LoaderTextView>(R.id.tv_bill_name)?.text = mOrderOptions?.salesRoom?.name
                findViewById<LoaderTextView>(R.id.tv_bill_phone)?.text = mOrderOptions?.salesRoom?.phone
                findViewById<LoaderTextView>(R.id.tv_bill_address)?.text = mOrderOptions?.salesRoom?.addresss
            }
        } else if (data != null && data.hasExtra(FuckWeChatUtil.ORDER)) {
            // A payment result opens the success screen, finishes this one and posts an event.
            startActivity(PaySuccessActivity::class.java, "order_id", data.getStringExtra(FuckWeChatUtil.ORDER))
            finishAndResult()
            postEvent(EventMessage())
        } else {
            // Any other OK result reloads both requests.
            loadNetworkData(intent, "")
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter?.getItem(position)
        // Rows that are not OrderGoods cast to null and are ignored.
        val item = data as? OrderOptions.OrderGoods
        if (item != null) startActivity(GoodsDetailsActivity::class.java, "srcId", item.srcId.toString())
    }

    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (current.method == "userGetDefaultAddress") {
            val data = current.data as AddressInfo?
            val addressId = data?.id ?: return true
            // The unchecked cast expects the next item's parameters to be a mutable map.
            val parameters = next.parameters as MutableMap<String?, Any?>
            parameters.put("addressId", addressId)
            queue.setParameters(next.method, parameters)
        }
        return true
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // Two responses come from loadNetworkData, with options at index 1; one response comes
        // from the refetch in onActivityResult, with options at index 0.
        val data = responses[if (responses.size == 2) 1 else 0].data
        mOrderOptions = data as OrderOptions?
        if (responses.size == 2) {
            val address = responses[0].data
            mAddressInfo = setAddress(address as AddressInfo?, mOrderOptions)
        } else {
            // A refetch keeps the address chosen earlier and only redraws it with the new options.
            setAddress(mAddressInfo, mOrderOptions)
        }
        // A sales room replaces the address fields with its name, phone, address and picture, and
        // the arrow gets a false flag.
        if (mOrderOptions?.salesRoom != null) {
            findViewById<LinearLayout>(R.id.ll_bill_address)?.setGone(true)
            findViewById<CornerImageView>(R.id.tv_bill_pic)?.apply {
                setGone(true)
            }
            mGlide.loadBitmap(mOrderOptions?.salesRoom?.pic, findViewById<CornerImageView>(R.id.tv_bill_pic))

            findViewById<ImageView>(R.id.tv_bill_arrow)?.setGone(false)
            findViewById<LoaderTextView>(R.id.tv_bill_name)?.text = mOrderOptions?.salesRoom?.name
            findViewById<LoaderTextView>(R.id.tv_bill_phone)?.text = mOrderOptions?.salesRoom?.phone
            findViewById<LoaderTextView>(R.id.tv_bill_address)?.text = mOrderOptions?.salesRoom?.addresss
        }
        findViewById<LoaderTextView>(R.id.tv_order_name)?.text = String.format("%s >", mOrderOptions?.salerName)
        // With null options Java's formatter prints "null" for %.2f instead of a number, and the
        // same holds for the count and total below.
        findViewById<LoaderTextView>(R.id.tv_order_postage)?.text = String.format("¥%.2f", mOrderOptions?.postage)
        findViewById<LoaderTextView>(R.id.tv_order_deliver)?.text = mOrderOptions?.deliverStatus
        findViewById<LoaderTextView>(R.id.tv_order_pay_type)?.text = "在线支付"
        // The count is the number of goodsItems entries, not a sum of quantities.
        findViewById<LoaderTextView>(R.id.tv_bill_count)?.text = String.format("合计%d件商品", mOrderOptions?.goodsItems?.size)
        findViewById<LoaderTextView>(R.id.tv_bill_money)?.text = String.format("应付总额(含运费)¥%.2f", mOrderOptions?.originalAmount)
        findViewById<TextView>(R.id.tv_order_status)?.text = String.format("%s - %s", mOrderOptions?.orderTypeName, mOrderOptions?.flowStatusName)
        // The list rows are rebuilt from the options on every successful response.
        mAdapter.setNewData(OrderList.OrderListMultiItem.warpDetail(this.mOrderOptions))

    }
}
