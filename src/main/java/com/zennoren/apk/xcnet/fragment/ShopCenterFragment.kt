/*
 * Drives the shop owner's home screen. It wires the header, order shortcuts, scan, collect,
 * withdraw and live buttons to their screens, then sends three requests in one queue and fills the
 * views from the results. Data flows from loadNetworkData through onNextRequest, which copies the
 * shop id from the first response into the notice request, and ends in onHttpSuccess, which reads
 * the responses by their position in that queue. Pull-to-refresh and any bus message that passes
 * checkRefresh for this class both end in refreshFragment.
 */
package com.zennoren.apk.xcnet.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.GatherActivity
import com.zennoren.apk.xcnet.activity.MainActivity
import com.zennoren.apk.xcnet.activity.OrderActivity
import com.zennoren.apk.xcnet.activity.WithdrawalActivity
import com.zennoren.apk.xcnet.adapter.IntentMenuAdapter
import com.zennoren.apk.xcnet.base.BaseSignFragment
import com.zennoren.apk.xcnet.bean.ShopIndexInfo
import com.zennoren.apk.xcnet.bean.ThirdShopMenu
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.util.CustomScanUtil
import com.zennoren.apk.xcnet.widget.CircleImageView
import com.zennoren.apk.xcnet.widget.FalseRecyclerView
import com.zennoren.apk.xcnet.widget.RollNumberView
import com.zennoren.apk.xcnet.widget.TitleBarLayout
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.warp.startActivity
import com.zendarel.kotlin.warp.startActivityForResult
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.of
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.setParentGone
import com.zendarel.kotlin.warp.createBadgeView
import com.test.LivePublishActivity

class ShopCenterFragment : BaseSignFragment(), QueueCallback, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, OnEventMainListener, SwipeRefreshLayout.OnRefreshListener {

    // 菜单列表
    private val mAdapter = IntentMenuAdapter()

    override fun isAsyncInflater(): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.fragment_shop_center
    }

    /**
     * A view missing from the layout is skipped by the safe calls, except abl_main, whose first
     * lookup is used without one.
     */
    override fun setListener() {
        super.setListener()
        val abl = findViewById<TitleBarLayout>(R.id.abl_main)
        var title = findViewById<RelativeLayout>(R.id.rl_title)
        abl.addOffsetChangedImpl(title)

        findViewById<TextView>(R.id.tv_change)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lift)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_right)?.setOnClickListener(this)
        findViewById<Button>(R.id.bt_withdraw)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_order_more)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pick_up)?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_ytake)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_take)?.setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_live)?.setOnClickListener(this)

        findViewById<TextView>(R.id.tv_deliver)?.setOnClickListener(this)
        mAdapter.onItemClickListener = this
        findViewById<SwipeRefreshLayout>(R.id.srl_shop_center)?.setOnRefreshListener(this)
        // An AppBarLayout offset is 0 when the bar is fully expanded and negative while it
        // collapses, so refresh is allowed only at 0; an offset of -40 disables it.
        findViewById<TitleBarLayout>(R.id.abl_main)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(bar: AppBarLayout?, offset: Int) {
                findViewById<SwipeRefreshLayout>(R.id.srl_shop_center)?.isEnabled =offset >=0
            }
        })
    }

    override fun initFragment(savedInstanceState: Bundle?, args: Bundle?) {
        super.initFragment(savedInstanceState, args)
        mAdapter.bindToRecyclerView(findViewById<FalseRecyclerView>(R.id.rv_menu))
        val attribute = intArrayOf(android.R.attr.colorPrimary)
        val array = activity?.theme?.obtainStyledAttributes(attribute)
        // getColor(0, 0) yields 0 when colorPrimary is not set, so the hex fallback applies only
        // when there is no activity or theme and the color is null.
        val color = array?.getColor(0, 0)
        array?.recycle()
        findViewById<SwipeRefreshLayout>(R.id.srl_shop_center)?.setColorSchemeColors(color ?: Color.parseColor("#FF9900"))
    }

    /**
     * The order of the three items is relied on later: onHttpSuccess reads index 0 as
     * ShopIndexInfo and index 2 as the menu list.
     */
    override fun loadNetworkData(args: Bundle?, token: String, okHttpUtil: OkHttpUtil) {
        val map = tokenMap()
        val indexItem = HttpItem("shopGetMyIndexInfo2", map)
        // Requests page 1 with a single row. shop_id is not known yet and is added in
        // onNextRequest once the index response is parsed.
        val noticeItem = HttpItem("findNotice", of(map,"page" to "1","rows" to "1"))
        val menuItem = HttpItem("getUserRelatedAllThirdPartyShopMenu", map)
        okHttpUtil.execute(arrayListOf(indexItem, noticeItem, menuItem), this)
    }

    /**
     * Each branch compares by identity against a fresh lookup, so only that exact view instance
     * matches; other views fall through with no action.
     */
    override fun onClick(v: View?) {
        when {
            v === findViewById<View>(R.id.ll_order_more) -> startOrderActivity(0)
            v === findViewById<View>(R.id.tv_pay) -> startOrderActivity(1)
            v === findViewById<View>(R.id.tv_deliver) -> startOrderActivity(2)
            v === findViewById<View>(R.id.tv_take) -> startOrderActivity(3)
            v === findViewById<View>(R.id.tv_ytake) -> startOrderActivity(4)
            // The live publisher opens only when the IM login check passes; otherwise this tap
            // does nothing.
            v === findViewById<View>(R.id.fab_live) ->if(IMHelper.checkLoginStatus()) startActivity(LivePublishActivity::class.java, "type", 1)
            v === findViewById<View>(R.id.tv_pick_up) -> startOrderActivity(5)
            v === findViewById<View>(R.id.iv_lift) -> CustomScanUtil.startScan(activity)
            v === findViewById<View>(R.id.iv_right) -> startActivityForResult(GatherActivity::class.java)
            v === findViewById<View>(R.id.tv_change) -> (activity as? MainActivity)?.changeCenterType("user")
            v === findViewById<View>(R.id.bt_withdraw) -> startActivityForResult(WithdrawalActivity::class.java, "type", 4)
        }
    }
    /**
     * The position selects the order tab: 0 from ll_order_more, 1 pay, 2 deliver, 3 take, 4 ytake,
     * 5 pick_up. Type 4 and request code 1 are the same for every tab.
     */
    private fun startOrderActivity(position: Int){
        val intent = Intent(activity, OrderActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("type", 4)
        startActivityForResult(intent, 1)
    }

    /**
     * A null adapter or an item that is not an IntentMenu leaves the intent null, and that null is
     * passed on as is.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val menu = adapter?.getItem(position) as? IntentMenu
        startActivityForResult(menu?.intent)
    }

    /**
     * Runs between queued requests. Only on the index-to-notice step does it add shop_id from the
     * parsed ShopIndexInfo, or an empty string when there is none, and store the map back through
     * setParameters. It returns the current item's success flag to the queue.
     */
    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        if (current.method == "shopGetMyIndexInfo2"
                && next.method == "findNotice") {
            // If the parameters are not a MutableMap, the cast gives null and an empty HashMap is
            // stored instead, which also drops page and rows.
            val map = next.httpParameters as? MutableMap<String, String>
            map?.put("shop_id", (current.data as ShopIndexInfo?)?.shopId ?: "")
            queue.setParameters(next.method, map ?: HashMap())
        }
        return current.isSuccess
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // When the index data is null, nothing on screen is updated, even if the menu list
        // arrived.
        val shopIndexInfo = responses[0].data as ShopIndexInfo?
        shopIndexInfo?.let {
            val list = responses[2].data as List<ThirdShopMenu>?
            val isFactory = it.isFactory ?: false
            val webHompage = it.webHompage
            // Branches are tried top to bottom. Type 14 with grHome and factory takes the first,
            // type 14 with grHome but not factory the second, and type 14 factory without grHome
            // the third. Type 14 with neither falls to else, along with any type other than 12 or
            // 13.
            when {
                it.shopTypeId == 14 && webHompage != null && webHompage.contains("grHome") && isFactory -> {
                    findViewById<TextView>(R.id.tv_lab_1)?.setGone(true)
                    findViewById<TextView>(R.id.tv_lab_2)?.setGone(true)
                }
                it.shopTypeId == 14 && webHompage != null && webHompage.contains("grHome") -> findViewById<TextView>(R.id.tv_lab_1)?.setGone(true)
                it.shopTypeId == 14 && isFactory -> {
                    findViewById<TextView>(R.id.tv_lab_1)?.setGone(true)
                    findViewById<TextView>(R.id.tv_lab_1)?.text = "合伙人"
                    findViewById<TextView>(R.id.tv_lab_2)?.setGone(true)
                }
                it.shopTypeId == 12 -> {
                    findViewById<TextView>(R.id.tv_lab_1)?.setGone(true)
                    findViewById<TextView>(R.id.tv_lab_1)?.text = "乡村"
                }
                it.shopTypeId == 13 -> {
                    findViewById<TextView>(R.id.tv_lab_1)?.setGone(true)
                    findViewById<TextView>(R.id.tv_lab_1)?.text = "社区"
                }
                else -> {
                    findViewById<TextView>(R.id.tv_lab_1)?.setGone(true)
                    findViewById<TextView>(R.id.tv_lab_1)?.text = "商家"
                }
            }

            // For example, type 12 passes true, type 14 non-factory passes false, and type 14
            // factory passes true; the tv_pay parent below gets true in every case except type 14
            // non-factory.
            findViewById<LinearLayout>(R.id.ll_order_more)?.setGone(it.shopTypeId != 14 || isFactory)

            //待支付
            findViewById<TextView>(R.id.tv_pay)?.setParentGone(!(it.shopTypeId == 14&&!isFactory))

            //待付款
            findViewById<TextView>(R.id.tv_pay)?.createBadgeView(it.waitPay)
            //待发货
            findViewById<TextView>(R.id.tv_deliver)?.createBadgeView(it.waitSend)
            //待收货
            findViewById<TextView>(R.id.tv_take)?.createBadgeView(it.waitReceiving)

            findViewById<TextView>(R.id.tv_name)?.text = it.account
            // A money value of 12.5 becomes "¥12.50", so the balance always shows two decimals.
            findViewById<RollNumberView>(R.id.tv_balance)?.text = String.format("¥%.2f", it.money)

            // The menu list from responses[2] may be null; it is passed on unchanged together with
            // the shop info.
            mAdapter.setNewData(IntentMenu.createShopMenus(activity, it, list))
            mGlide.loadBitmap(it.logoPicPath, findViewById<CircleImageView>(R.id.iv_header), R.drawable.ic_shop_head)
            // The flag is true only when is_live equals 1 exactly; any other value passes false.
            findViewById<FloatingActionButton>(R.id.fab_live)?.setGone(it.is_live == 1)
        }
    }

    /**
     * Bus messages that do not pass checkRefresh for this class are ignored.
     */
    override fun onEventMainThread(msg: EventMessage) {
        if (!msg.checkRefresh(javaClass)) {
            return
        }
        refreshFragment()

    }

    /**
     * The spinner is stopped at once rather than after the reload, so it does not track the three
     * requests.
     */
    override fun onRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.srl_shop_center)?.isRefreshing = false
        refreshFragment()
    }

}
