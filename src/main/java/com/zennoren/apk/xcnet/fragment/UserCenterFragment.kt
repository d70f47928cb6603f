/*
 * Drives the signed-in user's center screen. loadNetworkData sends four requests as one queue
 * through OkHttpUtil. onHttpSuccess reads the responses by list position and fills the header,
 * balances, order badges, menu grid and sign-in panel, and it keeps the index info in mUserInfo
 * for later clicks. Both initFragment and onHttpSuccess relabel or hide views by mCustType, so one
 * layout serves several customer types. Clicks, grid taps and child taps open activities, web
 * pages or dialogs, while onActivityResult and bus events come back to reload the data, swap
 * pictures or log out.
 */
package com.zennoren.apk.xcnet.fragment

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.content.Intent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.BillActivity
import com.zennoren.apk.xcnet.activity.CardTicketActivity
import com.zennoren.apk.xcnet.activity.ChangeAccountActivity
import com.zennoren.apk.xcnet.activity.GoodsMoreActivity
import com.zennoren.apk.xcnet.activity.HelpActivity
import com.zennoren.apk.xcnet.activity.ImChatActivity
import com.zennoren.apk.xcnet.activity.InvitationActivity
import com.zennoren.apk.xcnet.activity.LoginActivity
import com.zennoren.apk.xcnet.activity.MainActivity
import com.zennoren.apk.xcnet.activity.MemberActivity
import com.zennoren.apk.xcnet.activity.MicroWebActivity
import com.zennoren.apk.xcnet.activity.MyOrderActivity
import com.zennoren.apk.xcnet.activity.OrderActivity
import com.zennoren.apk.xcnet.activity.ShopOpenActivity
import com.zennoren.apk.xcnet.activity.ShopProgressActivity
import com.zennoren.apk.xcnet.activity.UserAssetActivity
import com.zennoren.apk.xcnet.activity.UserInfoActivity
import com.zennoren.apk.xcnet.activity.WarpFragmentActivity
import com.zennoren.apk.xcnet.activity.WithdrawalActivity
import com.zennoren.apk.xcnet.adapter.IntentMenuAdapter
import com.zennoren.apk.xcnet.base.BaseSignFragment
import com.zennoren.apk.xcnet.bean.SignInfo
import com.zennoren.apk.xcnet.bean.ThirdMenu
import com.zennoren.apk.xcnet.bean.UserIndexInfo
import com.zennoren.apk.xcnet.bean.ext.IntentMenu
import com.zennoren.apk.xcnet.dialog.SelfTakeDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.OkHttpUtil
import com.zennoren.apk.xcnet.http.call.QueueCallback
import com.zennoren.apk.xcnet.http.call.SubmitCallback
import com.zennoren.apk.xcnet.http.call.SuccessCallback
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.im.JChatInfo
import com.zennoren.apk.xcnet.jpush.JpushConfig
import com.zennoren.apk.xcnet.util.CustomScanUtil
import com.zennoren.apk.xcnet.util.CxcAppUtil
import com.zendarel.filepicker.FilePicker
import com.zendarel.kotlin.bus.EventMessage
import com.zendarel.kotlin.bus.OnEventMainListener
import com.zendarel.kotlin.dialog.NormalDialog
import com.zendarel.kotlin.dialog.SheetActionDialog
import com.zendarel.kotlin.warp.getPosition
import com.zendarel.kotlin.warp.getTextTrim
import com.zendarel.kotlin.warp.loadBitmap
import com.zendarel.kotlin.warp.of
import com.zendarel.kotlin.warp.postEvent
import com.zendarel.kotlin.warp.removeParent
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.setParentGone
import com.zendarel.kotlin.warp.setParentVisible
import com.zendarel.kotlin.warp.createBadgeView
import com.zendarel.kotlin.warp.startActivity
import com.zendarel.kotlin.warp.startActivityForResult
import com.neww.CheckInProgress
import com.test.LivePublishActivity

import kotlinx.android.synthetic.main.fragment_user_center.*

class UserCenterFragment : BaseSignFragment(), QueueCallback, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, OnEventMainListener, BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {

    // Holds the index info from the last successful load and stays null until onHttpSuccess runs.
    // Click handlers therefore read it with safe calls; for example, the shop-apply flow passes a
    // null account if nothing has loaded yet.
    private var mUserInfo: UserIndexInfo? = null
    // Built on first access rather than at construction. The one instance is bound to rv_menu and
    // is also read by CenterSpanSizeLookup to size each cell.
    private val mAdapter: IntentMenuAdapter by lazy { IntentMenuAdapter(mGlide) }
    override fun getLayout(): Int {
        return R.layout.fragment_user_center
    }

    override fun initFragment(savedInstanceState: Bundle?, args: Bundle?) {
        super.initFragment(savedInstanceState, args)
        // tmsw and yida relabel the three balance captions and keep the ad with a fixed image.
        // yybb hides the order-more row and the pay tab's parent and removes the ad. Every type
        // other than zxc also removes the ad, so only tmsw, yida and zxc still show it.
        if (mCustType == "tmsw") {
            tv_lab_0.text = "现金钱包"
            tv_lab_1.text = "团队总人数"
            tv_lab_2.text = "团队总单数"
            iv_user_ad.setImageResource(R.drawable.ad_tmsw_bg)
        } else if (mCustType == "yida") {
            tv_lab_0.text = "积分"
            tv_lab_1.text = "奖金"
            tv_lab_2.text = "分红余额"
            tv_more.text = "卡券"
            iv_user_ad.setImageResource(R.drawable.ad_tmsw_bg)
        } else if (mCustType == "yybb") {
            ll_order_more.setGone(false)
            tv_pay.setParentVisible(View.GONE)
            iv_user_ad.removeParent()
        } else if (mCustType != "zxc") {
            iv_user_ad.removeParent()
        }
        iv_user_bg.setImageResource(CxcAppUtil.getDefaultPic(mCustType))
        // Reads the theme's colorPrimary for the refresh spinner. If the attribute is missing,
        // getColor returns 0 rather than null, so the orange fallback applies only when there is
        // no activity or theme.
        val array = activity?.theme?.obtainStyledAttributes(intArrayOf(android.R.attr.colorPrimary))
        val color = array?.getColor(0, 0)
        // A TypedArray must be recycled once read. The color is already held in a local, so
        // recycling here loses nothing.
        array?.recycle()
        srl_user_center.setColorSchemeColors(color ?: Color.parseColor("#FF9900"))
    }

    override fun onViewCreatedPost(arguments: Bundle?) {
        super.onViewCreatedPost(arguments)
        if (mShopHome == "yybbHome") {
            tv_wallet.setParentGone(false)
        }
        iv_right.setImageResource(R.drawable.ic_user_logout)
        // Four-column grid. CenterSpanSizeLookup makes an item of view type 5 or more span all 4
        // columns, while an item of type 2, for instance, takes a single cell.
        val manager = GridLayoutManager(activity, 4)
        manager.spanSizeLookup = CenterSpanSizeLookup(manager)
        mAdapter.bindToRecyclerView(rv_menu)
        rv_menu.layoutManager = manager
    }

    override fun setListener() {
        super.setListener()
        bt_sign_submit?.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        tv_deliver.setOnClickListener(this)
        tv_take.setOnClickListener(this)
        tv_ytake.setOnClickListener(this)
        bt_withdraw.setOnClickListener(this)
        tv_pick_up.setOnClickListener(this)
        iv_user_bg.setOnClickListener(this)
        iv_user_header.setOnClickListener(this)
        tv_user_name.setOnClickListener(this)
        ll_order_more.setOnClickListener(this)
        ll_wallet?.setOnClickListener(this)
        ll_cash?.setOnClickListener(this)
        ll_integral?.setOnClickListener(this)
        tv_more?.setOnClickListener(this)
        iv_lift.setOnClickListener(this)
        iv_user_ad.setOnClickListener(this)
        iv_right.setOnClickListener(this)
        fab_live.setOnClickListener(this)
        // The title bar is tied to the app bar's offset through the base helper, in addition to
        // the refresh listener added below.
        abl_main.addOffsetChangedImpl(rl_title)
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        srl_user_center?.setOnRefreshListener(this)
        // Pull-to-refresh is enabled only while the app bar is fully expanded at offset 0. Any
        // collapse gives a negative offset and turns the swipe off, so the swipe gesture does not
        // compete with scrolling the collapsed bar.
        abl_main?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                srl_user_center.isEnabled = verticalOffset >= 0
            }
        })
    }

    // Stops the spinner at once instead of waiting for the reload. The reload itself is left to
    // refreshFragment, and onHttpSuccess never touches the spinner again.
    override fun onRefresh() {
        srl_user_center.isRefreshing = false
        refreshFragment()
    }

    // All four requests use the token map, and the sign request adds page 1 and rows 4 through of.
    // onHttpSuccess relies on this list order: position 0 is user info, 1 is menus and 3 is sign
    // info. The liveAuth result at position 2 is not read there.
    override fun loadNetworkData(args: Bundle?, token: String, okHttpUtil: OkHttpUtil) {
        val map = tokenMap()
        val indexItem = HttpItem("userGetMyIndexInfo2", map)
        val menuItem = HttpItem("getUserRelatedAllThirdPartyMenu", map)
        val liveAuthItem = HttpItem("liveAuth", map)
        val signItem = HttpItem("signInfo", map.of("page" to "1", "rows" to "4"))
        okHttpUtil.execute(arrayListOf(indexItem, menuItem, liveAuthItem, signItem), this)
    }

    override fun onClick(v: View?) {
        // A successful sign request reloads the whole fragment, so the button state and streak
        // text come from fresh signInfo rather than being patched locally.
        if (v == bt_sign_submit) {
            val httpItem = HttpItem("sign", tokenMap())
            val httpCall = SuccessCallback(this) {
                refreshFragment()
            }
            mHttpUtil.execute(httpItem, httpCall)
        } else if (v == ll_wallet) {
            // For yida, each balance tile opens a web bill page that carries the balance text as
            // displayed. Other types open BillActivity with a wt code of 6, 5 or 7 for the three
            // tiles, plus a title.
            if (mCustType == "yida") {
                // The balance is read from the screen text, so it reflects the last onHttpSuccess.
                // Before the first load it holds whatever text the layout has.
                val balance = tv_wallet.getTextTrim()
                val url = "https://member.mall.example//mobile/#/userBillYida?wtId=177&title=%E7%A7%AF%E5%88%86&balance=$balance"
                startActivity(MicroWebActivity.createIntent(context, url, IntentMenu("积分账单", R.drawable.ic_yy_daka), true))
            } else {
                val intent = Intent(activity, BillActivity::class.java)
                intent.putExtra("wt", "6")
                intent.putExtra("title", "积分账单")
                startActivityForResult(intent)
            }
        } else if (v == ll_cash) {
            if (mCustType == "yida") {
                val balance = tv_cash.getTextTrim()
                val url = "https://member.mall.example//mobile/#/userBillYida?wtId=179&title=%E5%A5%96%E9%87%91&balance=$balance"
                startActivity(MicroWebActivity.createIntent(context, url, IntentMenu("奖金账单", R.drawable.ic_yy_dingdan), true))
            } else {
                val intent = Intent(activity, BillActivity::class.java)
                intent.putExtra("wt", "5")
                intent.putExtra("title", "现金账单")
                startActivityForResult(intent)
            }
        } else if (v == ll_integral) {
            if (mCustType == "yida") {
                val balance = tv_integral.getTextTrim()
                val url = "https://member.mall.example//mobile/#/userBillYida?wtId=178&title=%E5%88%86%E7%BA%A2%E4%BD%99%E9%A2%9D&balance=$balance"
                startActivity(MicroWebActivity.createIntent(context, url, IntentMenu("分红余额账单", R.drawable.ic_yy_dangqi), true))
            } else {
                val intent = Intent(activity, BillActivity::class.java)
                intent.putExtra("wt", "7")
                intent.putExtra("title", "红包账单")
                startActivityForResult(intent)
            }
        } else if (v == tv_more) {
            // initFragment relabels tv_more for yida, and here it opens the card-ticket screen
            // with type 3. Every other type opens the asset screen.
            if (mCustType == "yida") {
                val intent = Intent(context, CardTicketActivity::class.java)
                intent.putExtra("type", 3)
                startActivityForResult(intent)
            } else {
                startActivityForResult(UserAssetActivity::class.java)
            }
        } else if (v == bt_withdraw) {
            startActivityForResult(WithdrawalActivity::class.java)
        } else if (v == tv_pay) {
            // The five order tabs map to OrderActivity positions 1 to 5. startOrderActivity uses
            // request code 1, so onActivityResult can reload the data or log out when the screen
            // returns.
            this.startOrderActivity(1)
        } else if (v == tv_deliver) {
            this.startOrderActivity(2)
        } else if (v == tv_take) {
            this.startOrderActivity(3)
        } else if (v == tv_ytake) {
            this.startOrderActivity(4)
        } else if (v == tv_pick_up) {
            this.startOrderActivity(5)
        } else if (v == ll_order_more) {
            startActivity(MyOrderActivity::class.java)
        } else if (v == iv_user_ad) {
            if (mCustType == "tmsw") {
                startActivity(GoodsMoreActivity::class.java, "className", "首单")
            } else {
                // Types other than tmsw post EventMessage(0, 526) on the event bus rather than
                // opening a screen here.
                postEvent(EventMessage(0, 526))
            }
        } else if (v == iv_lift) {
            CustomScanUtil.startScan(activity)
        } else if (v == iv_user_header || v == tv_user_name) {
            startActivityForResult(UserInfoActivity::class.java)
        } else if (v == fab_live) {
            // Live publishing opens only if the IM login check passes. The type comes from
            // fab_live's tag, which onHttpSuccess sets to partner, and falls back to 0 when the
            // tag is null or not an Int.
            if (IMHelper.checkLoginStatus()) {
                val type = fab_live.tag as? Int ?: 0
                startActivity(LivePublishActivity::class.java, "type", type)
            }
        } else if (v == iv_user_bg) {
            // Option 0 restores the default picture for the customer type locally, with no upload.
            // The other option starts a crop, whose file returns to onActivityResult under request
            // code 255 and is uploaded there.
            SheetActionDialog.show(activity, arrayOf("默认背景", "选择图片")) { i ->
                if (i == 0) {
                    iv_user_bg.setImageResource(CxcAppUtil.getDefaultPic(mCustType))
                } else {
                    // the cropped picture comes back in onActivityResult (request code 255)
                    FilePicker().withActivity(this).dispatchUCropFile()
                }
            }
        } else if (v == iv_right) {
            // Option 0 switches accounts while keeping this screen in the back stack. The other
            // option logs out fully.
            SheetActionDialog.show(activity, arrayOf("切换账号", "退出登录")) { pos ->
                if (pos == 0) {
                    startActivity(ChangeAccountActivity::class.java)
                } else {
                    logout()
                }
            }
        }
    }

    // Clears the IM session and the push alias before opening login. It then finishes the host
    // activity, so pressing back cannot return to the signed-in screen.
    private fun logout() {
        IMHelper.logout()
        JpushConfig.getInstance(activity).deleteAlias()
        startActivity(LoginActivity::class.java)
        activity?.finish()
    }

    // Every order tab sends type 3, and position picks the tab; tv_take, for example, passes 3.
    // Request code 1 is what onActivityResult matches on.
    private fun startOrderActivity(position: Int) {
        val intent = Intent(activity, OrderActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("type", 3)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 255 carries the cropped background, and a null crop file ends handling without
        // an upload. For request 1, from startOrderActivity, RESULT_OK reloads the data and result
        // code 3 logs out. Any other combination is ignored.
        if (requestCode == 255 && data != null) {
            val crop = FilePicker.getUCropFile(data)
            if (crop == null) return
            mHttpUtil.uploadImage(activity, crop, "userModifyBackgroundPic", mToken, iv_user_bg)
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Calls loadNetworkData directly instead of refreshFragment. The responses still
            // arrive in onHttpSuccess through the same queue callback.
            loadNetworkData(null, mToken, mHttpUtil)
        } else if (requestCode == 1 && resultCode == 3) {
            logout()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Taps are routed by the menu's title text. Anything that is not an IntentMenu is ignored.
        val intentMenu = adapter?.getItem(position) as? IntentMenu
        if (intentMenu == null) return
        if (intentMenu.title == "积分商品") {
            val intent = Intent(activity, WarpFragmentActivity::class.java)
            intent.putExtra("className", ShareFragment::class.java.name)
            intent.putExtra("position", 1)
            startActivity(intent)
        } else if (intentMenu.title == "商家中心" && intentMenu.isClick) {
            (activity as? MainActivity)?.changeCenterType("shop")
        } else if (intentMenu.title == "主播带货") {
            (activity as? MainActivity)?.changeCenterType("anchor")
        } else if (intentMenu.title == "商家入驻") {
            // The shop application first asks for progress. A true value opens the progress
            // screen, while false or null opens the apply screen. Both receive the account, which
            // is null if the index info never loaded.
            val callback = SubmitCallback {
                val clazz = if (it.getValue() as Boolean? == true) ShopProgressActivity::class.java else ShopOpenActivity::class.java
                startActivityForResult(clazz, "value", mUserInfo?.account)
            }
            mHttpUtil.execute(HttpItem("userGetApplyShopProgress", tokenMap()), callback)
        } else {
            // Any other title opens the intent that the menu entry carries.
            startActivityForResult(intentMenu.intent)
        }
    }

    // Returning true lets the queue always go on to the next request, whatever the current one
    // returned.
    override fun onNextRequest(queue: HttpQueue, current: HttpItem, next: HttpItem): Boolean {
        return true
    }

    override fun onHttpSuccess(responses: ArrayList<HttpItem>) {
        // Positions follow the request list built in loadNetworkData. A missing response at a
        // position yields null, and the views below then fall back to null text or default counts.
        this.mUserInfo = responses.getPosition(0)?.data as UserIndexInfo?
        if (this.mUserInfo?.levelId == 138 || this.mUserInfo?.levelId == 139 || this.mUserInfo?.levelId == 140) {
            // For levelId 138, 139 or 140, the grid background is cleared and the tools caption is
            // switched through setGone.
            rv_menu.setBackgroundColor(Color.TRANSPARENT)
            tv_my_tools.setGone(false)
        }
        // The sign-day row's parent is switched by whether isSign equals 1.
        tv_sign_day?.setParentGone(this.mUserInfo?.isSign == 1)
        val items = responses.getPosition(1)?.data as List<ThirdMenu>?
        val menus = IntentMenu.createUserCenterMenu(activity, mCustType, mUserInfo, items)
        // Menu entries are built from the customer type, the user info and the third-party menus,
        // then replace the adapter's data in full on each load.
        mAdapter.setNewData(menus)
        // The salary balance row depends on two conditions together: the yybb type and a levelId
        // of 139 or 140.
        tv_balance.setParentGone(mCustType == "yybb" && (mUserInfo?.levelId == 139 || mUserInfo?.levelId == 140))
        tv_balance.text = mUserInfo?.salaryBalance?.toString()
        // Badge counts fall back to 0 when either the user info or the count is null.
        tv_pay.createBadgeView(mUserInfo?.waitPay ?: 0)
        tv_deliver.createBadgeView(mUserInfo?.waitSend ?: 0)
        tv_take.createBadgeView(mUserInfo?.waitReceiving ?: 0)
        tv_user_name.text = mUserInfo?.displayName
        tv_user_nick.text = mUserInfo?.levelName
        // For tmsw, the three tiles show the cash wallet and the team totals, which match the
        // captions relabelled in initFragment. Other types show score, cash purse and red card
        // balance in the same tiles.
        if (mCustType == "tmsw") {
            tv_wallet.text = mUserInfo?.cashPurse.toString()
            tv_cash.text = mUserInfo?.teamNumber?.toString()
            tv_integral.text = mUserInfo?.teamOrderNumber.toString()
        } else {
            tv_wallet.text = mUserInfo?.score?.toString()
            tv_cash.text = mUserInfo?.cashPurse.toString()
            tv_integral.text = mUserInfo?.redcardBalance.toString()
        }
        mGlide.loadBitmap(mUserInfo?.headPic, iv_user_header)
        mGlide.loadBitmap(mUserInfo?.backgroundPic, iv_user_bg)
        // The partner value stored here is read back as the live type when fab_live is clicked.
        fab_live.tag = mUserInfo?.partner
        fab_live.setGone(mUserInfo?.anchor == 1 || mUserInfo?.partner == 1)
        // Called on every successful load with the current user info, including reloads from
        // refresh and from returning screens.
        SelfTakeDialog.show(this, mUserInfo)
        val signInfo = responses.getPosition(3)?.data as SignInfo?
        if (signInfo != null) {
            // When the user has already signed today, the button is disabled and made unclickable.
            // Otherwise it stays active for the sign request in onClick.
            bt_sign_submit?.text = if (signInfo.is_sign) "今日已签到" else "立即签到"
            bt_sign_submit?.isEnabled = !signInfo.is_sign
            bt_sign_submit?.isClickable = !signInfo.is_sign
            tv_sign_day?.text = String.format("已连续签到%d天", signInfo.continuity)
            // A type of 0, 1 or any other value picks one of three reward words, and that word
            // appears twice in the score message.
            val type = if (signInfo.type == 0) "积分" else if (signInfo.type == 1) "卡券" else "红包卡"
            tv_sign_score?.text = String.format("已通过签到获得%d%s，继续签到获得更多%s", signInfo.score, type, type)
            // The progress view gets an adapter on the first load, and later loads only replace
            // its list. toList(3) supplies the entries in both cases.
            if (checkIn_1.getAdapter() == null) {
                checkIn_1.setAdapter(CheckInProgress.BaseAdapter(signInfo.toList(3)))
            } else {
                checkIn_1.getAdapter()?.setList(signInfo.toList(3))
            }
        }
    }

    override fun onEventMainThread(msg: EventMessage) {
        // Events not addressed to this class, or arriving before the view is prepared, are
        // dropped. what -2 with a String payload reloads the avatar from that value, and what -1
        // reloads the whole page.
        if (!msg.check(this::class.java) || !isPrepared) return
        if (msg.what == -2 && msg.data is String) {
            mGlide.loadBitmap(msg.data.toString(), iv_user_header)
        } else if (msg.what == -1) {
            refreshFragment()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Child views inside menu rows are matched by view id and open fixed web pages, a chat or
        // native screens. Any id not listed shows an in-development alert, which assumes the
        // fragment is still attached.
        if (view?.id == R.id.tv_yy_service) {
            val intentMenu = IntentMenu("我的服务", R.drawable.ic_hy_fuwu)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybuOrder", intentMenu))
        } else if (view?.id == R.id.tv_yy_order) {
            val intentMenu = IntentMenu("订单发布", R.drawable.ic_yy_fenxiao)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybRele", intentMenu))
        } else if (view?.id == R.id.tv_yy_collect) {
            val intentMenu = IntentMenu("我的收藏", R.drawable.ic_hy_shouchang)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybcollect", intentMenu))
        } else if (view?.id == R.id.tv_yy_work) {
            val intentMenu = IntentMenu("考勤记录", R.drawable.ic_yy_daka)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybsigns", intentMenu))
        } else if (view?.id == R.id.tv_yy_setting) {
            startActivity(UserInfoActivity::class.java)
        } else if (view?.id == R.id.tv_yy_baby) {
            val intentMenu = IntentMenu("宝贝档案", R.drawable.ic_hy_baobao)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybBBs", intentMenu))
        } else if (view?.id == R.id.tv_yy_log) {
            val intentMenu = IntentMenu("母婴日志", R.drawable.ic_hy_rizhi)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybwork?type=1", intentMenu))
        } else if (view?.id == R.id.tv_yy_online) {
            // The online service chat always opens with the fixed target id s_helpdesk.
            val chatInfo = JChatInfo("s_helpdesk", "在线客服")
            startActivity(ImChatActivity::class.java, "value", chatInfo)
        } else if (view?.id == R.id.tv_ys_schedule) {
            val intentMenu = IntentMenu("编排档期", R.drawable.ic_yy_dangqi)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybdate", intentMenu))
        } else if (view?.id == R.id.tv_ys_order) {
            val intentMenu = IntentMenu("我的订单", R.drawable.ic_yy_dingdan)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybsOrder", intentMenu))
        } else if (view?.id == R.id.tv_ys_log) {
            val intentMenu = IntentMenu("母婴日志", R.drawable.ic_yy_rizhi)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybclock?type=1", intentMenu))
        } else if (view?.id == R.id.tv_ys_work) {
            val intentMenu = IntentMenu("考勤打卡", R.drawable.ic_yy_daka)
            startActivity(MicroWebActivity.createIntent(context, "https://web.mall.example//mobile2/#/ybsign", intentMenu))
        } else if (view?.id == R.id.tv_ys_code) {
            startActivity(InvitationActivity::class.java, "type", 1)
        } else if (view?.id == R.id.tv_ys_member) {
            startActivity(MemberActivity::class.java)
        } else if (view?.id == R.id.tv_ys_help) {
            startActivity(HelpActivity::class.java)
        } else {
            NormalDialog.showAlert(activity!!, "功能开发中...")
        }
    }

    // Inner so it can read mAdapter. View types below 5 take one cell, and type 5 and up span
    // manager.spanCount; with the grid built in onViewCreatedPost, that means 4 columns.
    inner class CenterSpanSizeLookup(private val manager: GridLayoutManager) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (mAdapter.getItemViewType(position) < 5) 1 else manager.spanCount
        }
    }
}
