/*
 * Shows a paged list of orders fetched from the server and turns each page into multi-type rows
 * for a RecyclerView. OrderFragment gives its base recycler fragment the request method and
 * parameters, filters and wraps each page of results, and sends row clicks to CxcAppUtil according
 * to the clicked view id. OrderAdapter picks a layout by item type and binds the fields of the
 * row's parent order or child goods entry. The "type" and "orderStatus" arguments set by
 * newInstance are read lazily, so they must be in place before first use. Event-bus messages
 * addressed to this class trigger a full refresh.
 */
package com.zennoren.apk.xcnet.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderMultiAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.bean.OrderList
import com.zennoren.apk.xcnet.bean.OrderOptions
import com.zennoren.apk.xcnet.bean.PageData2
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zennoren.apk.xcnet.widget.DefaultView
import com.zennoren.apk.xcnet.widget.RmbTextLayout
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.of
import com.zendarel.kotlin.warp.setDrawableColor
import com.zendarel.kotlin.widget.loader.LoaderImageView
import com.zennoren.apk.frzh.R as FrzhR

class OrderFragment : BaseRecyclerFragment(), OnEventMainListener {

    /**
     * Defaults to 4 when the argument is absent; 3 selects the orderListPageByBuyer request and
     * seller-side headers, and any other value selects the saler request and buyer-side headers.
     */
    private val mType by lazy { getInt("type", 4) }
    private val mStatus by lazy { getString("orderStatus") }
    /**
     * Built once; getAdapter always returns this same instance, so the rows added in onHttpSuccess
     * are the ones the list shows.
     */
    private val mAdapter by lazy { OrderAdapter(mGlide, mType) }

    override fun openLoadMore(): Boolean = true

    override fun getAdapter(glide: RequestManager?, args: Bundle?): BaseQuickAdapter<*, *> = mAdapter

    /**
     * Loading ends once the server's page count is at most the current page, e.g. pages 3 with
     * page 3 gives true and page 2 gives false; a missing response or null data gives false.
     */
    override fun isLoadEnd(page: Int, responses: ArrayList<HttpItem>): Boolean {
        val pageData = responses.getOrNull(0)?.getData<PageData2<OrderList>>()
        return pageData != null && pageData.pages <= page
    }

    override fun loadNetworkData(args: Bundle?, pageStart: Int, page: Int) {
        val method = if (mType == 3) "orderListPageByBuyer" else "orderListPageBySaler"
        // mStatus is an empty string when newInstance was called without a status; orderType is
        // always sent as "1".
        mHttpUtil.execute(HttpItem(method, tokenPageMap("status" to mStatus, "orderType" to "1")), this)
    }

    override fun tokenPageMap(vararg pairs: Pair<String, Any?>): Map<String, String> {
        // Page size is fixed at 20, and the page number comes from the fragment's page field, not
        // from a parameter of this method.
        return of(tokenMap("pageSize" to "20", "pageNum" to page), *pairs)
    }

    /**
     * mBaseActivity is force-unwrapped, so this throws if it is null when the empty view is
     * requested.
     */
    override fun getEmptyView(): View? = DefaultView(mBaseActivity!!, "订单空空如也", "赶紧去店铺首页下单购买吧~", R.drawable.ic_default_order)

    /**
     * Clicks on anything other than an OrderListMultiItem are ignored; every branch acts on the
     * row's parent order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val row = adapter?.getItem(position) as? OrderList.OrderListMultiItem
        row?.let {
            when {
                // The header name gets a click listener only when mType is 3, so this branch
                // matches only in that mode.
                view?.id == R.id.tv_order_header_name && mType == 3 -> CxcAppUtil.startShop(this, it.parent as OrderList)
                view?.id == FrzhR.id.bt_order_lift || view?.id == FrzhR.id.bt_order_right -> CxcAppUtil.onOrderClick(this, view, mType, it.parent as OrderList)
                else -> CxcAppUtil.startOrderDetail(activity as Activity, it.parent?.orderNo, mType)
            }
        }
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        // type 83 orders in flow status 1 or 5 are not listed
        val list = responses[0].getData<PageData2<OrderList>>()?.list
            ?.filter { (it.orderType != 83 || (it.flowStatus != OrderOptions.STATUS_OBLIGATION && it.flowStatus != OrderOptions.STATUS_CANCEL)) }
        // A null list becomes an empty one, so a refresh still clears the old rows.
        val warpList = OrderList.OrderListMultiItem.warpList(list ?: ArrayList())
        // A refresh replaces all rows, and a load-more appends to the end.
        if (isRefresh) mAdapter.setNewData(warpList) else mAdapter.addData(warpList)
    }

    override fun onEventMainThread(msg: EventMessage) {
        // Messages whose checkRefresh rejects this class are skipped.
        if (!msg.checkRefresh(this.javaClass)) return
        refreshFragment()
    }

    /**
     * mType defaults to 3 here, while the fragment itself defaults to 4 and always passes its own
     * value.
     */
    class OrderAdapter(
        private val mGlide: RequestManager,
        private val mType: Int = 3
    ) : BaseHolderMultiAdapter<OrderList.OrderListMultiItem, BaseViewHolder>(0) {

        /**
         * Types 0 and 4 are list headers, 1 and 5 list content, 3 the button row, and 10, 11 and
         * 13 the detail top, content and bottom layouts.
         */
        init {
            addItemType(0, R.layout.item_order_header)
            addItemType(1, R.layout.item_order_content)
            addItemType(3, R.layout.item_order_button)
            addItemType(4, R.layout.item_order_header_msg)
            addItemType(5, R.layout.item_order_content_msg)
            addItemType(10, R.layout.layout_order_detail_top)
            addItemType(11, R.layout.item_order_content2)
            addItemType(13, R.layout.layout_order_detail_bottom)
        }

        override fun convertNotNull(helper: BaseViewHolder, item: OrderList.OrderListMultiItem) {
            // Types 10, 11 and 13 are checked first so the catch-all "not 0 and not 4" branch
            // never binds them; types 0 and 4 fall through to the header branch.
            when {
                item.itemType == 10 -> {
                    val order = item.parent as? OrderList
                    helper.setText(FrzhR.id.tv_order_status, item.parent?.orderStatus)
                    // In this adapter library setGone shows the view when the flag is true, so
                    // delivery info is shown if a shipping phone exists or the order is a pickup
                    // (deliverWay 2).
                    helper.setGone(R.id.ll_delivery_info, !TextUtils.isEmpty(order?.shippingTel) || order?.deliverWay == 2)
                    helper.addOnClickListener(R.id.ll_delivery_info)

                    if (order?.deliverWay == 2) {
                        helper.setText(R.id.tv_delivery_title, "提货信息")
                        helper.setText(R.id.tv_delivery_man_title, "提货点：")
                        helper.setText(R.id.tv_delivery_phone_title, "提货电话：")
                        helper.setText(R.id.tv_delivery_address_title, "提货地址：")
                        // Without pickup details, the seller's own name, phone and address are
                        // shown as the pickup point.
                        if (order.pickupVo == null) {
                            helper.setText(R.id.tv_delivery_man, order.salerName)
                            helper.setText(R.id.tv_delivery_phone, order.salerPhone)
                            helper.setText(R.id.tv_delivery_address, order.salerAddress)
                        } else {
                            val pickupVo = order.pickupVo
                            helper.setText(R.id.tv_delivery_man, pickupVo?.name)
                            helper.setText(R.id.tv_delivery_phone, pickupVo?.phone)
                            helper.setText(R.id.tv_delivery_address, pickupVo?.addresss)
                        }
                    } else {
                        helper.setText(R.id.tv_delivery_title, "收货信息")
                        helper.setText(R.id.tv_delivery_man_title, "收货人：")
                        helper.setText(R.id.tv_delivery_phone_title, "收货电话：")
                        helper.setText(R.id.tv_delivery_address_title, "收货地址：")
                        helper.setText(R.id.tv_delivery_man, order?.shippingRecieveman)
                        helper.setText(R.id.tv_delivery_phone, order?.shippingTel)
                        helper.setText(R.id.tv_delivery_address, order?.shippingAddress)
                    }

                    val expressNo = order?.sendOut?.expressNo
                    // The express block is shown only for a non-empty express number, though its
                    // click listener is attached in both cases.
                    helper.setGone(R.id.ll_delivery_express, !TextUtils.isEmpty(expressNo))
                    helper.setText(R.id.tv_express_no, expressNo)
                    helper.setText(R.id.tv_express_company, order?.sendOut?.expressCompany)
                    helper.addOnClickListener(R.id.ll_delivery_express)
                    helper.addOnClickListener(R.id.tv_order_msg)
                    val textView = helper.getView<AppCompatTextView>(R.id.tv_order_msg)
                    // The theme's colorPrimary is read to tint the message drawable, falling back
                    // to R.color.colorPrimary and then to 0; the TypedArray is recycled straight
                    // after reading.
                    var typedArray = recyclerView?.context?.theme?.obtainStyledAttributes(
                            intArrayOf(android.R.attr.colorPrimary))
                    val primaryColor = typedArray?.getColor(0, recyclerView?.resources?.getColor(R.color.colorPrimary)
                            ?: 0)
                    typedArray?.recycle()
                    textView?.setDrawableColor(primaryColor ?: 0)
                    if (mType == 3) {
                        // The name falls back from the seller name to the seller id and then to
                        // fixed text, e.g. null name and id "u1" give "u1 >".
                        val name = item.parent?.salerName ?: item.parent?.salerUserId ?: "商家已注销"
                        // Only in mType 3 is the name made clickable.
                        helper.addOnClickListener(FrzhR.id.tv_order_name)
                        helper.setText(R.id.tv_order_msg, "联系卖家")
                        helper.setText(FrzhR.id.tv_order_name, String.format("%s >", name))
                        helper.setImageResource(R.id.iv_order_header_icon, R.drawable.ic_shop_shop)
                    } else {
                        val name = item.parent?.buyerName ?: item.parent?.buyerUserId ?: "用户已注销"
                        helper.setText(R.id.tv_order_msg, "联系买家")
                        helper.setText(FrzhR.id.tv_order_name, String.format("%s >", name))
                        helper.setImageResource(R.id.iv_order_header_icon, R.drawable.ic_shop_user)
                    }
                }
                item.itemType == 11 -> {
                    helper.setText(R.id.tv_order_content_title, item.child?.goodsName)
                    // Unlike rows of type 1 and 5, which show the parent order's type name, this
                    // row shows the goods entry's own orderTypeName.
                    helper.setText(R.id.tv_order_content_type, item.child?.orderTypeName)
                    helper.setText(R.id.tv_order_content_attr, item.child?.attr)
                    helper.setGone(R.id.tv_order_content_attr, !TextUtils.isEmpty(item.child?.attr))
                    // String.format prints a null count as "xnull".
                    helper.setText(R.id.tv_order_content_count, String.format("x%d", item.child?.goodsNum))
                    helper.getView<RmbTextLayout>(R.id.rtl_order_content_price).setText(CxcAppUtil.formatPrice(item.child?.unitPrice, item.child?.unitPrice2))
                    mGlide.loadBitmap(item.child?.goodsPicPath, helper.getView<LoaderImageView>(R.id.iv_order_content_img))
                }
                item.itemType == 13 -> {
                    val order = item.parent as? OrderList
                    // Actual payment uses shouldPayment, total uses originalAmount, and freight is
                    // printed with two decimals, e.g. 5.0 becomes "5.00".
                    helper.getView<RmbTextLayout>(R.id.rtl_price_actual).setText(CxcAppUtil.formatPrice(order?.shouldPayment, order?.shouldPayment2))
                    helper.getView<RmbTextLayout>(R.id.rtl_price_total).setText(CxcAppUtil.formatPrice(item.parent?.originalAmount, item.parent?.originalAmount2))
                    helper.getView<RmbTextLayout>(R.id.rtl_price_freight).setText(String.format("%.2f", item.parent?.postage))

                    helper.setText(R.id.tv_invoice_number, item.parent?.orderNo)
                    helper.setText(R.id.tv_invoice_time, order?.createTime)
                    helper.setText(R.id.tv_invoice_mark, order?.buyerRemark)
                    helper.setGone(R.id.ll_invoice_mark, !TextUtils.isEmpty(order?.buyerRemark))
                }
                // Only types 1, 5 and 3 bind anything here; any other type that reaches this
                // branch is left unbound.
                item.itemType != 0 && item.itemType != 4 -> {
                    if (item.itemType == 1 || item.itemType == 5) {
                        helper.setText(R.id.tv_order_content_title, item.child?.goodsName)
                        helper.setText(R.id.tv_order_content_type, item.parent?.orderTypeName)
                        helper.setText(R.id.tv_order_content_attr, item.child?.attr)
                        helper.setGone(R.id.tv_order_content_attr, !TextUtils.isEmpty(item.child?.attr))
                        helper.setText(R.id.tv_order_content_count, String.format("x%d", item.child?.goodsNum))
                        helper.getView<RmbTextLayout>(R.id.rtl_order_content_price).setText(CxcAppUtil.formatPrice(item.child?.unitPrice, item.child?.unitPrice2))
                        mGlide.loadBitmap(item.child?.goodsPicPath, helper.getView<LoaderImageView>(R.id.iv_order_content_img))
                    } else if (item.itemType == 3) {
                        helper.getView<RmbTextLayout>(R.id.rtl_order_bottom_price).setText(CxcAppUtil.formatPrice(item.parent?.originalAmount, item.parent?.originalAmount2))
                        helper.addOnClickListener(FrzhR.id.bt_order_lift)
                        helper.addOnClickListener(FrzhR.id.bt_order_right)
                        // Which buttons appear and what they read is decided by CxcAppUtil from
                        // mType and the order's flowStatus.
                        CxcAppUtil.setOrderButton(helper.itemView, mType, item.parent?.flowStatus)
                    }
                }
                else -> {
                    helper.setText(R.id.tv_order_header_status, item.parent?.orderStatus)
                    if (mType == 3) {
                        val name = item.parent?.salerName ?: item.parent?.salerUserId ?: "商家已注销"
                        helper.addOnClickListener(R.id.tv_order_header_name)
                        // The header text ends in "> " with a trailing space, while the detail top
                        // row uses "%s >" without one.
                        helper.setText(R.id.tv_order_header_name, String.format("%s > ", name))
                        helper.setImageResource(R.id.iv_order_header_icon, R.drawable.ic_shop_shop)
                    } else {
                        val name = item.parent?.buyerName ?: item.parent?.buyerUserId ?: "用户已注销"
                        helper.setText(R.id.tv_order_header_name, String.format("%s > ", name))
                        helper.setImageResource(R.id.iv_order_header_icon, R.drawable.ic_shop_user)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Stores the arguments under the keys read by mStatus and mType; status defaults to an
         * empty string.
         */
        fun newInstance(type: Int, status: String = ""): Fragment = OrderFragment().apply {
            val bundle = Bundle()
            bundle.putString("orderStatus", status)
            bundle.putInt("type", type)
            arguments = bundle
        }
    }
}
