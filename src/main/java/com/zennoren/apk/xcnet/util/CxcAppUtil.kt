/*
 * Maps an order's list type and flow status to the labels of its two action buttons, and routes
 * taps on those buttons and on order-detail views to dialogs, screens or server requests.
 * setOrderButton labels the buttons. The public onOrderClick overloads ask hasSubmitCallback
 * whether a refreshing callback is needed, then the private onOrderClick takes a request from
 * getLiftHttpItem or getRightHttpItem and sends it after confirmation. The same type/status pairs
 * must stay in step across the two label methods, hasSubmitCallback and the two request builders.
 * Shop pages open in WarpFragmentActivity or MicroWebActivity depending on nativeFragment,
 * getClass picks a native fragment class, and formatPrice renders cash plus points.
 */
package com.zennoren.apk.xcnet.util

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.GoodsConfirmActivity
import com.zennoren.apk.xcnet.activity.GoodsDetailsActivity
import com.zennoren.apk.xcnet.activity.ImChatActivity
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.activity.OrderDetailActivity
import com.zennoren.apk.xcnet.activity.WarpFragmentActivity
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.base.BaseRecyclerFragment
import com.zennoren.apk.xcnet.base.BaseShopFragment
import com.zennoren.apk.xcnet.bean.OrderList
import com.zennoren.apk.xcnet.dialog.EditNormalDialog
import com.zennoren.apk.xcnet.fragment.ShopHehFragment
import com.zennoren.apk.xcnet.fragment.ShopHhr2Fragment
import com.zennoren.apk.xcnet.fragment.ShopHhrFragment
import com.zennoren.apk.xcnet.fragment.ShopMGFragment
import com.zennoren.apk.xcnet.fragment.ShopOneFragment
import com.zennoren.apk.xcnet.fragment.ShopThreeFragment
import com.zennoren.apk.xcnet.fragment.ShopTwoFragment
import com.zennoren.apk.xcnet.fragment.ShopWaterFragment
import com.zennoren.apk.xcnet.fragment.ShopWfFragment
import com.zennoren.apk.xcnet.fragment.ShopYkFragment
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.SubmitCallback
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.im.JChatInfo
import com.zennoren.apk.xcnet.bean.BaseResponse
import com.zendarel.kotlin.base.BaseActivity
import com.zendarel.kotlin.cons.CxcConstant
import com.zendarel.kotlin.cons.URLConstant
import com.zendarel.kotlin.dialog.MaterialListDialog
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.util.ClipboardUtil
import com.zendarel.kotlin.util.ValidatorUtil
import com.zendarel.kotlin.warp.*

object CxcAppUtil {
    // Labels come from getOrderLiftText and getOrderRightText for the same type and status, so a
    // button with no label gets false passed to setGone. The right button's parent gets false only
    // when parentGone is true and both labels are null, and true in every other case. Example:
    // type 3 with status 1 gives both labels, while type 0 with status 1 gives none.
    fun setOrderButton(view: View?, type: Int, status: Int?, parentGone: Boolean = false) {
        val bt_order_left = view?.findViewById<TextView>(com.zennoren.apk.frzh.R.id.bt_order_lift)
        val bt_order_right = view?.findViewById<TextView>(com.zennoren.apk.frzh.R.id.bt_order_right)
        val bt_order_left_text = getOrderLiftText(type, status)
        val bt_order_right_text = getOrderRightText(type, status)
        bt_order_left?.setGone(bt_order_left_text != null)
        bt_order_right?.setGone(bt_order_right_text != null)
        bt_order_right?.setParentGone((parentGone && bt_order_left_text == null && bt_order_right_text == null).not())
        bt_order_left?.setText(bt_order_left_text)
        bt_order_right?.setText(bt_order_right_text)
    }

    // A callback is made only for taps that hasSubmitCallback accepts, and on success it calls
    // fragment.onRefresh() so the list reloads. Without one, the request-sending branches of the
    // private onOrderClick do nothing.
    fun onOrderClick(fragment: BaseRecyclerFragment, view: View?, type: Int, item: OrderList?) {
        val orderStatus = item?.flowStatus
        val hasCallback = hasSubmitCallback(view, type, orderStatus)
        val callback = if (hasCallback) SuccessCallback(fragment) { fragment.onRefresh() } else null
        onOrderClick(view, type, item, fragment.mToken, fragment.mHttpUtil, callback)
    }

    // Works like the fragment overload, but uses the activity's token, HTTP helper and onRefresh.
    fun onOrderClick(activity: BaseRecyclerActivity, view: View?, type: Int, item: OrderList?) {
        val orderStatus = item?.flowStatus
        val hasCallback = hasSubmitCallback(view, type, orderStatus)
        val callback = if (hasCallback) SuccessCallback(activity) { activity.onRefresh() } else null
        onOrderClick(view, type, item, activity.mToken, activity.mHttpUtil, callback)
    }

    // Dispatches on the tapped view's id. A null view, or an id that matches no branch, does
    // nothing.
    fun onOrderDetailClick(context: BaseActivity, view: View?, type: Int, multiItem: OrderList.OrderListMultiItem?) {
        // The is-check smart-casts multiItem.parent, so the code below reads its fields without
        // null checks. deliverWay 2 shows the pickup point's name, phone and address, and any
        // other value shows the receiver's.
        if (view?.id == R.id.ll_delivery_info && multiItem?.parent is OrderList) {
            val text = if (multiItem.parent.deliverWay == 2) "提货点：${multiItem.parent.salerName}\n提货电话：${multiItem.parent.salerPhone}\n提货地址：${multiItem.parent.salerAddress}"
            else "收货人：${multiItem.parent.shippingRecieveman}\n收货电话：${multiItem.parent.shippingTel}\n收货地址：${multiItem.parent.shippingAddress}"
            val actions = listOf("复制信息", "拨打电话")
            MaterialListDialog.show(context, "请选择需要进行的操作", actions, AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, v: View?, position: Int, id: Long ->
                if (position == 0) {
                    // Uses the tapped view's context, not the dialog's.
                    ClipboardUtil.copyText(view.context, text)
                    view.context?.showToast("复制成功")
                } else {
                    // Position 1 dials the phone of the text shown: salerPhone for deliverWay 2, else shippingTel.
                    NormalDialog.showTel(view.context, if (multiItem.parent.deliverWay == 2) multiItem.parent.salerPhone else multiItem.parent.shippingTel)
                }
            })
            return
        } else if (view?.id == R.id.ll_order_content) {
            if (multiItem != null && multiItem.child != null) {
                // An order of orderType 83 first asks the server through buyId2GroupId with
                // additional1. A web page built from the returned extendData opens only once that
                // answer arrives. Other orders open the goods detail by child.srcId.
                if (multiItem.parent != null && multiItem.parent.orderType == 83) {
                    val callback = SuccessCallback { bean: BaseResponse ->
                        val url = String.format("https://web.mall.example/mobile2/#/pGoods?id=%d", bean.extendData)
                        context.startActivity(MicroWebActivity.createIntent(context, url))
                    }
                    context.mHttpUtil.execute(HttpItem("buyId2GroupId", mapOf("id" to multiItem.parent.additional1)), callback)
                } else {
                    context.startActivity(GoodsDetailsActivity::class.java, "srcId", multiItem.child.srcId.toString())
                }
            }
        } else if (view?.id == R.id.tv_order_msg) {
            if (multiItem != null && multiItem.parent != null) {
                // Type 3 opens the chat with the shop, and any other type opens the chat with the
                // user.
                val chatInfo = if (type == 3) multiItem.parent.shopChatInfo else multiItem.parent.userChatInfo
                context.startActivity(ImChatActivity::class.java, "value", chatInfo)
            }
        } else if (view?.id == com.zennoren.apk.frzh.R.id.tv_order_name) {
            // A parent that is not an OrderList gives null, and startShop then does nothing.
            startShop(context, multiItem?.parent as? OrderList)
        } else if (view?.id == R.id.ll_delivery_express) {
            val orderList = multiItem?.parent as? OrderList
            // If orderList, sendOut or expressNo is null, the chain yields null and the tracking
            // URL ends in the text null.
            val sendOut = orderList?.sendOut
            val expressNo = sendOut?.expressNo
            val intent = Intent(context, MicroWebActivity::class.java)
            intent.putExtra("icon", "https://pp.myapp.com/ma_icon/0/icon_7643_1573110057/96")
            intent.putExtra("name", "快递100")
            intent.putExtra("color", "#3481ed")
            intent.putExtra("url", "https://m.kuaidi100.com/result.jsp?nu=" + expressNo)
            context.startActivityForResult(intent)
        }
    }

    fun startOrderDetail(activity: Activity?, id: String?, type: Int = 3) {
        val intent = Intent(activity, OrderDetailActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("order_id", id)
        activity?.startActivityForResult(intent)
    }

    // Any custType not listed falls back to hyheader_bg.
    fun getDefaultPic(custType: String): Int {
        return when (custType) {
            "tmsw" -> R.drawable.hy_tmsw_bg
            "mytd" -> R.drawable.hy_mytd_bg
            "dfmc" -> R.drawable.hy_dfmc_bg
            "yybb" -> R.drawable.hy_yybb_bg
            "yqysj" -> R.drawable.hy_yqysj_bg
            else -> R.drawable.hyheader_bg
        }
    }

    // Example: ".../mobile/shop/index?webId=\"42\"" on the host of URLConstant.HOME_URL splits on "/"
    // into 6 parts. Part 3 is "mobile", part 5 gives ["index", "42"] with quotes stripped. Only the
    // first query pair is read, and it must be webId with a numeric value; otherwise the result is
    // null.
    fun url2HomeId(url: String): Array<String>? {
        val split = url.split("/")
        if (split.size >= 6 && split[3] == "mobile") {
            // The host of the app's own home URLs (URLConstant.HOME_URL) may match anywhere in the URL.
            if (url.contains(URLConstant.HOME_URL.split("/")[2])) {
                val lastSegment = split[5]
                val pageAndQuery = lastSegment.split("\\?".toRegex())
                if (pageAndQuery.size >= 2) {
                    val query = pageAndQuery[1]
                    val queryPair = query.split("=")
                    if (queryPair.size >= 2 && queryPair[0] == "webId" && ValidatorUtil.isAllNumber(queryPair[1].replace("\"", ""))) {
                        return arrayOf(pageAndQuery[0], queryPair[1].replace("\"", ""))
                    }
                }
            }
        }
        return null
    }

    // The test is a case-insensitive substring check, so any page name that merely contains one of
    // the keys counts as native. A null name is never native.
    fun nativeFragment(shopHome: String?): Boolean {
        if (shopHome != null) {
            val home = shopHome.toUpperCase()
            return home.contains("WEBSHOPTWO") || home.contains("NETCOMMUNITYHOMETWO") || home.contains("WEBSHOP") ||
                    home.contains("YKHOME") || home.contains("NETSTOREHOME") || home.contains("HEHHOME") ||
                    home.contains("HHRHOME") || home.contains("GONGYIHOME") || home.contains("YQYSJHOME") ||
                    home.contains("QLHOME") || home.contains("WFHOME") || home.contains("MGHOME") ||
                    home.contains("GRHOME")
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : BaseShopFragment> getClass(shopHome: String): Class<T>? {
        val home = shopHome.toUpperCase()
        val clazz: Class<*>? = when {
            // Order matters here: WEBSHOPTWO also contains WEBSHOP, so it must be tested first or
            // ShopOneFragment would win. Example: webShopTwo uppercases to WEBSHOPTWO and maps to
            // ShopTwoFragment.
            home.contains("WEBSHOPTWO") || home.contains("NETCOMMUNITYHOMETWO") -> ShopTwoFragment::class.java
            home.contains("WEBSHOP") -> ShopOneFragment::class.java
            home.contains("NETSTOREHOME") -> ShopThreeFragment::class.java
            home.contains("HEHHOME") -> ShopHehFragment::class.java
            home.contains("HHRHOME") || home.contains("GONGYIHOME") -> ShopHhrFragment::class.java
            home.contains("YQYSJHOME") -> ShopWaterFragment::class.java
            home.contains("YKHOME") -> ShopYkFragment::class.java
            home.contains("WFHOME") -> ShopWfFragment::class.java
            home.contains("MGHOME") -> ShopMGFragment::class.java
            home.contains("GRHOME") -> ShopHhr2Fragment::class.java
            else -> null
        }
        // The cast is unchecked, so nothing here verifies that the chosen class is the caller's T.
        return clazz as Class<T>?
    }

    // Native homePage values open WarpFragmentActivity with only homeURL. All others open
    // MicroWebActivity with logo, name and URL. A null info does nothing.
    fun startShop(context: Fragment, info: IStartShop?) {
        if (info != null) {
            if (nativeFragment(info.homePage)) {
                context.startActivityForResult(WarpFragmentActivity::class.java, "url", info.homeURL)
            } else {
                val intent = Intent(context.activity, MicroWebActivity::class.java)
                intent.putExtra("icon", info.homeLogo)
                intent.putExtra("name", info.homeName)
                intent.putExtra("url", info.homeURL)
                context.startActivityForResult(intent)
            }
        }
    }

    // Activity counterpart of the Fragment overload, with the same routing.
    fun startShop(context: Activity, info: IStartShop?) {
        if (info != null) {
            if (nativeFragment(info.homePage)) {
                context.startActivityForResult(WarpFragmentActivity::class.java, "url", info.homeURL)
            } else {
                val intent = Intent(context, MicroWebActivity::class.java)
                intent.putExtra("icon", info.homeLogo)
                intent.putExtra("name", info.homeName)
                intent.putExtra("url", info.homeURL)
                context.startActivityForResult(intent)
            }
        }
    }

    // A null price or score gives an empty string. A zero or negative scorePrice shows the cash
    // only, and a positive score with zero cash shows the points only.
    fun formatPrice(goodsPrice: Double?, scorePrice: Int?): String {
        if (goodsPrice == null || scorePrice == null) return ""
        val intPrice = goodsPrice.toInt()
        // Whole amounts print without decimals: 12.0 with 50 points gives 12+50积分.
        return if (goodsPrice == intPrice.toDouble()) {
            if (scorePrice > 0 && goodsPrice > 0) {// xxx+xx积分
                "%d+%d积分".format(intPrice, scorePrice)
            } else if (scorePrice > 0) {
                "%d积分".format(scorePrice)
            } else {
                "%d".format(intPrice)
            }
        } else {
            // Two decimals are kept only when the second one matters. 12.50 and 12.5 parse to the
            // same value, so 12.5 prints, while 12.34 differs from 12.3 and prints as 12.34.
            if (("%.2f".format(goodsPrice)).double() == ("%.1f".format(goodsPrice)).double()) {
                if (scorePrice > 0 && goodsPrice > 0) {// xxx+xx积分
                    "%.1f+%d积分".format(goodsPrice, scorePrice)
                } else if (scorePrice > 0) {
                    "%d积分".format(scorePrice)
                } else {
                    "%.1f".format(goodsPrice)
                }
            } else {
                if (scorePrice > 0 && goodsPrice > 0) {// xxx+xx积分
                    "%.2f+%d积分".format(goodsPrice, scorePrice)
                } else if (scorePrice > 0) {
                    "%d积分".format(scorePrice)
                } else {
                    "%.2f".format(goodsPrice)
                }
            }
        }
    }

    // startShop reads these fields: homePage chooses native or web, homeURL is passed either way,
    // and logo and name go only to the web screen.
    interface IStartShop {
        val homePage: String?
        val homeURL: String?
        val homeLogo: String?
        val homeName: String?
    }

    interface IChat {
        val chatInfo: JChatInfo?
    }

    // Left-button requests and the generic right-button requests need both a matching HttpItem and
    // a callback. They run only after the user confirms a prompt built from the button's own
    // label. The pay and two QR-code branches work without a callback.
    private fun onOrderClick(view: View?, type: Int, item: OrderList?, token: String, httpUtil: OkHttpUtil, callback: SubmitCallback?) {
        if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_lift) {
            val httpItem = getLiftHttpItem(token, type, item?.orderNo, item?.flowStatus)
            if (httpItem != null) {
                // A null callback skips the confirmation dialog entirely, so the tap has no
                // effect.
                callback?.let { submitCallback ->
                    NormalDialog.showConfirm(view.context, "是否需要${getOrderLiftText(type, item?.flowStatus)}?") {
                        httpUtil.execute(httpItem, submitCallback)
                    }
                }
            }
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_right) {
            if (type == 3 && item != null && item.flowStatus == 1) {// 立即支付
                view.context?.startActivity(GoodsConfirmActivity::class.java, "order_id", item.orderNo)
            } else if (type == 1 && item != null && item.flowStatus == 3) {// 收货二维码
                // The receipt and check QR codes encode the same order URL; only the type/status
                // pair differs.
                NormalDialog.showCode(view.context, "https://shop.mall.example//mobile//#/shopRepairScan?orderId=${item.orderNo}")
            } else if (type == 3 && item != null && item.flowStatus == 2) {// 验单二维码
                NormalDialog.showCode(view.context, "https://shop.mall.example//mobile//#/shopRepairScan?orderId=${item.orderNo}")
            } else if (type == 4 && item != null && item.flowStatus == 2) {// 立即发货
                // The spinner supplies the chosen entry from CxcConstant.KUIDI; text is the typed
                // express number.
                EditNormalDialog.showSpinnerEditText(view.context, "商品发货", "请输入快递单号", CxcConstant.KUIDI) { expressCompany: String?, text: String? ->
                    callback?.let {
                        // Shipping sends sendoutGoods right after the dialog closes, with no
                        // second confirmation and with buType CUSTOMER. The typed number and the
                        // chosen company are passed even if null.
                        httpUtil.execute(HttpItem("sendoutGoods", mapOf(
                                "token" to token,
                                "orderNo" to item.orderNo,
                                "expressNo" to text,
                                "expressCompany" to expressCompany,
                                "buType" to "CUSTOMER")), it)
                    }
                }
            } else {// 确认收货 | 删除 | 确认发货
                // Covers the remaining pairs. Any pair that getRightHttpItem does not know yields
                // null, and nothing happens.
                val httpItem = getRightHttpItem(token, type, item)
                if (httpItem != null) {
                    callback?.let { submitCallback ->
                        NormalDialog.showConfirm(view.context, "是否需要${getOrderRightText(type, item?.flowStatus)}?") {
                            httpUtil.execute(httpItem, submitCallback)
                        }
                    }
                }
            }

        }
    }

    // Only two pairs get a left label: type 3 with status 1, and type 1 with status 2. The same
    // pairs must have requests in getLiftHttpItem.
    private fun getOrderLiftText(type: Int, status: Int?): String? {
        return if (type == 3 && status == 1) {// 取消订单
            "取消订单"
        } else if (type == 1 && status == 2) {// 退货 (/cancelOrder3)
            "退货"
        } else null
    }

    // Every label here has a matching branch in the private onOrderClick. Pay, the QR codes and
    // type 4 shipping act directly, and the rest use a request from getRightHttpItem.
    private fun getOrderRightText(type: Int, status: Int?): String? {
        return if (type == 3 && status == 1) {// 立即支付
            "立即支付"
        } else if (type == 3 && status == 2) {//验单二维码
            "验单二维码"
        } else if (type == 3 && status == 3) {// 确认收货
            "确认收货"
        } else if (type == 3 && status == 5) {// 删除
            "删除"
        } else if (type == 0 && status == 3) {// 确认收货
            "确认收货"
        } else if (type == 0 && status == 4) {// 删除 (/delOrderByBuyer)
            "删除"
        } else if (type == 1 && status == 2) {// 确认发货 (/sendoutGoods)
            "确认发货"
        } else if (type == 1 && status == 3) {// 收货二维码
            "收货二维码"
        } else if (type == 1 && status == 4) {// 删除 (/delOrderBySaler)
            "删除"
        } else if (type == 4 && status == 2) {// 立即发货 (/sendoutGoods) 模态框
            "立即发货"
        } else if (type == 4 && status == 5) {// 删除 (/delOrderBySaler) 询问框
            "删除"
        } else null
    }

    // Returns true for the taps whose handling sends a request. Pay and QR-code taps return false,
    // and their branches never read the callback. Example: right button, type 0, status 4 returns
    // true.
    private fun hasSubmitCallback(view: View?, type: Int?, status: Int?): Boolean {
        return if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_right && type == 3 && (status == 3 || status == 5)) {// 确认收货
            true
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_right && type == 4 && status == 5) {// 删除 (/delOrderBySaler) 询问框
            true
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_lift && type == 3 && status == 1) {// 取消订单
            true
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_lift && type == 4 && status == 2) {// (/cancelOrder2)
            true
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_lift && type == 1 && status == 2) {// 退货 (/cancelOrder3)
            true
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_right && type == 4 && status == 2) {// 立即发货
            true
        } else if (view?.id == com.zennoren.apk.frzh.R.id.bt_order_right && type == 0 && (status == 3 || status == 4)) {
            true
        } else view?.id == com.zennoren.apk.frzh.R.id.bt_order_right && type == 1 && (status == 2 || status == 4)
    }

    // Every request carries token and orderNo. buType is added only for receipt confirmation
    // (CUSTOMER for type 3, SHOP for type 0) and for type 1 shipping (SHOP).
    private fun getRightHttpItem(token: String, type: Int, item: OrderList?): HttpItem? {
        val url: String
        val map = mutableMapOf<String, String?>()
        map["token"] = token
        map["orderNo"] = item?.orderNo

        if (type == 3 && item != null && item.flowStatus == 3) { //确认收货
            url = "confirmReceipt"
            map["buType"] = "CUSTOMER"
        } else if (type == 3 && item != null && item.flowStatus == 5) {// 删除
            url = "delOrderByBuyer"
        } else if (type == 4 && item != null && item.flowStatus == 5) {// 删除 (/delOrderBySaler)
            url = "delOrderBySaler"
        } else if (type == 0 && item != null && item.flowStatus == 3) {// 确认收货
            url = "confirmReceipt"
            map["buType"] = "SHOP"
        } else if (type == 0 && item != null && item.flowStatus == 4) {// 删除 (/delOrderByBuyer)
            url = "delOrderByBuyer"
        } else if (type == 1 && item != null && item.flowStatus == 2) {// 确认发货 (/sendoutGoods)
            url = "sendoutGoods"
            map["buType"] = "SHOP"
        } else if (type == 1 && item != null && item.flowStatus == 4) {// 删除 (/delOrderBySaler)
            url = "delOrderBySaler"
        } else url = ""

        // A pair with no branch yields null, which the caller treats as no action.
        return if (url.isNotEmpty()) HttpItem(url, map) else null
    }

    // Type 3 with status 1 and type 4 with status 2 both map to cancelOrder2, and type 1 with
    // status 2 maps to cancelOrder3. The body always holds only token and orderNo.
    private fun getLiftHttpItem(token: String, type: Int, orderNo: String?, status: Int?): HttpItem? {
        val url: String
        val map = mapOf(
                "token" to token,
                "orderNo" to orderNo
        )
        if (type == 3 && status == 1) {// 取消订单
            url = "cancelOrder2"
        } else if (type == 4 && status == 2) {// (/cancelOrder2)
            url = "cancelOrder2"
        } else if (type == 1 && status == 2) {// 退货 (/cancelOrder3)
            url = "cancelOrder3"
        } else url = ""

        return if (url.isNotEmpty()) HttpItem(url, map) else null
    }
}
