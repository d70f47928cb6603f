/*
 * Shows the user's card tickets in a recycler list and lets them cash out, shop with, or give away
 * a ticket. loadNetworkData picks its requests from mType, the intent's "type" extra, which
 * defaults to 4. For type 3 it queues a grouped card list followed by a balance list, and
 * onNextRequest lets the second request run only after the first succeeds. onHttpSuccess merges
 * the responses into one list, adding the balance as an extra ticket after the cards. Child clicks
 * branch on mType and ticket.isWtCard into cash-out, opening the shop, or two gifting flows;
 * cash-out and one-account gifting refresh the list on success.
 */
package com.zennoren.apk.xcnet.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.adapter.CardTicketAdapter
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.base.BaseRecyclerActivity
import com.zennoren.apk.xcnet.bean.CardTicket
import com.zennoren.apk.xcnet.bean.UserBalance
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zennoren.apk.xcnet.widget.DefaultView
import com.zennoren.apk.xcnet.dialog.EditNormalDialog
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.util.DisplayUtil
import com.zendarel.kotlin.util.LogUtil
import com.zendarel.kotlin.warp.addAllEmpty
import com.zendarel.kotlin.warp.addEmpty
import com.zendarel.kotlin.warp.getParentView
import com.zendarel.kotlin.warp.getPosition
import com.zendarel.kotlin.warp.int
import com.zendarel.kotlin.warp.showToast
import com.zendarel.kotlin.warp.startActivity

/**
 * 我的卡券
 */
class CardTicketActivity : BaseRecyclerActivity() , QueueCallback {

    /**
     * Built on first use and reads mType, so the type is fixed once the adapter exists.
     */
    private val mAdapter: CardTicketAdapter by lazy { CardTicketAdapter(mGlide, mType) }

    /**
     * A missing intent and a missing extra both give 4.
     */
    private val mType: Int by lazy { intent?.getIntExtra("type", 4) ?: 4 }

    override fun getAdapter(glide: RequestManager?, intent: Intent): BaseQuickAdapter<*, *>? = mAdapter

    override fun getActivityTitle(intent: Intent?): String = getString(R.string.card_ticket)

    override fun getEmptyView(): View? = DefaultView(this)

    override fun getItemDecoration(): RecyclerView.ItemDecoration? = BaseHolderAdapter.SpaceItemDecoration(DisplayUtil.dp2px(this, 10f), true)

    /**
     * keyword, pageStart and page are not used, so every load fetches the whole list.
     */
    override fun loadNetworkData(intent: Intent, keyword: String, pageStart: Int, page: Int) {
        val list = arrayListOf<HttpItem>()
        // The order matters: index 0 holds the card list and index 1 the balance, which is how
        // onHttpSuccess reads them.
        if (mType == 3) {
            list.add(HttpItem("custCardGroupedList2", tokenMap("isVouchers" to  "1")))
            list.add(HttpItem("userGetBalanceList2", tokenMap()))
        } else {
            list.add(HttpItem("shopGetExpenseCardList", tokenMap()))
        }
        mHttpUtil.execute(list, this@CardTicketActivity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A row that is not a CardTicket is ignored.
        val ticket = adapter?.getItem(position) as? CardTicket
        if (null != ticket) {
            // The gifting dialog opens only when type is 3 and the card is a wt card. Otherwise
            // type 4 asks to cash out, and any other type opens the shop.
            if (mType != 3 || !ticket.isWtCard) {
                if (mType == 4) { // 申请核销
                    // The message asks the user to confirm cashing out at shop_name and warns that
                    // the balance is cleared.
                    val msg = String.format("您确定向《%s》发起卡券兑现？兑现后卡券余额清零！", ticket.shop_name)
                    NormalDialog.showConfirm(this, msg) {
                        val call = SuccessCallback(this) { refreshCallback() }
                        val map = tokenMap("id" to ticket.id.toString())
                        val http = HttpItem("shopExpenseCardConversion", map)
                        mHttpUtil.execute(http, call)
                    }
                } else {
                    CxcAppUtil.startShop(this, ticket) // 去店铺购物
                }
            } else {
                val array = arrayOf<String>("批量转赠", "转赠个人")
                NormalDialog.show(this, "请选择卡券转赠类型", array) { dialog, i ->
                    dialog?.dismiss()
                    // When i is 2, the card goes to one account. Any other value takes the batch
                    // path.
                    if (i == 2) {
                        EditNormalDialog.showInputNumber(this, "转赠卡券", "转赠数量", "转赠账号") { quantity, account ->
                            if (account?.isEmpty() == true || quantity?.isEmpty() == true) {
                                showToast("数量/账号不能为空")
                            } else {
                                passToCard(ticket, account ?: "", quantity?.int() ?: 1)
                            }
                        }
                    } else {
                        // Takes the row's card icon, one parent up from the clicked view, to show
                        // with the code. It is null if the drawable is not a BitmapDrawable.
                        val bdIcon = view?.getParentView(1)?.findViewById<ImageView>(R.id.iv_card_icon)?.drawable as? BitmapDrawable
                        EditNormalDialog.showInputNumber(this, "转赠卡券", "每人领取数量", "领取人数") { perPerson, recipients ->
                            if (recipients?.isEmpty() == true || perPerson?.isEmpty() == true) {
                                showToast("数量/人数不能为空")
                            } else {
                                passCard(ticket, perPerson?.int() ?: 1, recipients?.int() ?: 1, bdIcon?.bitmap)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val ticket = adapter?.getItem(position) as? CardTicket
        if (null != ticket) {
            // Only wt cards with a nonzero wtId that are not named "红包卡" open their sub-card list.
            if (ticket.isWtCard && (ticket.wtId != 0) && ticket.wtName != "红包卡"){
                startActivity(CardGoodsActivity::class.java, "value", ticket.wtId) // 卡券子项卡券
            }
        }
    }

    internal fun passToCard(ticket: CardTicket, targetAccount: String, number: Int) {
        // With cardNumber 5, a number of 0 or 6 is rejected and 1 to 5 is sent.
        if (number <= 0) { // 数量小于等于零
            showToast("转赠数量必须大于等于1")
        } else if (number > ticket.cardNumber) { // 转赠数量大于实际数量
            showToast("转赠数量不能大于实际数量")
        } else {
            val call = SuccessCallback(this) { refreshCallback() }
            val map = tokenMap("wtId" to ticket.wtId, "cardNumber" to number, "targetUserId" to targetAccount)
            mHttpUtil.execute(HttpItem("passToCard", map), call)
        }
    }

    internal fun passCard(ticket: CardTicket, number: Int, count: Int, bitmap: Bitmap?) {
        LogUtil.e("passCard", "$bitmap")
        when {
            count <= 0 -> showToast("转赠人数必须大于等于1")
            number <= 0 -> showToast("转赠数量必须大于等于1")
            // The whole batch must fit. With cardNumber 10, 3 per person for 4 people needs 12 and
            // is rejected, while 3 for 3 people needs 9 and is sent.
            number * count > ticket.cardNumber -> showToast("转赠总数量(人数*数量)不能大于实际数量")
            else -> {
                // On success it reads wpfId, puts it into the coupon page address and shows that
                // as a code with the icon. This path does not refresh the list.
                val call = SuccessCallback(this, false) {
                    val wpfId = it.getValue("wpfId") as String?
                    if (!TextUtils.isEmpty(wpfId)) {
                        val msg = String.format("https://member.shop.example/mobile/#/userCoupon?id=%s", wpfId)
                        NormalDialog.showCode(this, msg, bitmap)
                    } else {
                        showToast("转送出错")
                    }
                }
                val map = tokenMap("wtId" to ticket.wtId, "cardNumber" to number, "batchNumber" to count)
                mHttpUtil.execute(HttpItem("passOnCardCreate", map), call)
            }
        }
    }

    /**
     * The queue stops when the current request fails, so no balance is requested if the card list
     * fails.
     */
    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        return current.isSuccess()
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>, isRefresh: Boolean) {
        val list = arrayListOf<Any?>()
        // For types other than 3, only one request was queued, so no response exists at position
        // 1.
        list.addAllEmpty(responses.getPosition(0)?.data as List<CardTicket>?)
        // The balance becomes a ticket with the card icon and goes after the cards.
        list.addEmpty((responses.getPosition(1)?.data as UserBalance?)?.createTicket(R.drawable.ic_asset_card)) // 余额卡券
        // The adapter's data is replaced as a whole on each load.
        mAdapter.setNewData(list)
    }

}
