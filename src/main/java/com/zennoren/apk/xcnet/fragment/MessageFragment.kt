/*
 * Shows the instant-messaging conversation list, keeps it current from IMHelper callbacks, and
 * sends taps to the chat, contacts, group, verification and search screens. Once the view exists,
 * onViewCreatedPost binds the adapter and registers this fragment with IMHelper for conversation,
 * offline and unread-verify events, and onDestroy unregisters all three. Conversation events
 * replace the adapter data, and offline status shows or hides a reconnect banner. Tapping the
 * banner requests chat credentials through mHttpUtil with this fragment as the callback, and
 * onHttpSuccess stores them and logs in through IMHelper. A lazily built popup menu shares its
 * item list with onClick, which maps a tapped item back to its position.
 */
package com.zennoren.apk.xcnet.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.jpush.im.android.api.model.UserInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.activity.ImChatActivity
import com.zennoren.apk.xcnet.activity.ImCodeActivity
import com.zennoren.apk.xcnet.activity.ImContactsActivity
import com.zennoren.apk.xcnet.activity.ImFriendActivity
import com.zennoren.apk.xcnet.activity.ImGroupActivity
import com.zennoren.apk.xcnet.activity.ImVerifyActivity
import com.zennoren.apk.xcnet.adapter.MessageAdapter
import com.zennoren.apk.xcnet.bean.LoginWx
import com.zennoren.apk.xcnet.dialog.EditNormalDialog
import com.zennoren.apk.xcnet.http.HttpItem
import com.zennoren.apk.xcnet.http.HttpQueue
import com.zennoren.apk.xcnet.http.call.Callback
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.im.JConversation
import com.zennoren.apk.xcnet.im.OnChatOfflineListener
import com.zennoren.apk.xcnet.im.OnConversationEventListener
import com.zennoren.apk.xcnet.im.OnUnReadVerifyListener
import com.zennoren.apk.xcnet.util.CustomScanUtil
import com.zennoren.apk.xcnet.widget.DefaultView
import com.zendarel.kotlin.base.BaseFragment
import com.zendarel.kotlin.dialog.MaterialListDialog
import com.zendarel.kotlin.dialog.SheetActionDialog
import com.zendarel.kotlin.util.LogUtil
import com.zendarel.kotlin.util.StatusBarUtil
import com.zendarel.kotlin.warp.commit
import com.zendarel.kotlin.warp.createBadgeView
import com.zendarel.kotlin.warp.setGone
import com.zendarel.kotlin.warp.startActivity
import com.zendarel.view.HintPopupWindow

class MessageFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnConversationEventListener
        , OnChatOfflineListener, OnUnReadVerifyListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener, BaseQuickAdapter.OnItemLongClickListener, Callback {

    // Built once on first use; onClick finds a tapped popup entry by its index in this same list,
    // so both must refer to these instances.
    private val mItems: List<HintPopupWindow.Item> by lazy { getPopItem() }

    // Passes this fragment as the click listener, so popup entry taps arrive in onClick.
    private val mPopupWindow: HintPopupWindow by lazy { HintPopupWindow(activity).build(mItems, this) }

    internal val mAdapter: MessageAdapter by lazy { MessageAdapter(mGlide) }

    override fun getLayout(): Int = R.layout.fragment_message

    // The padding target is found under the inflated root with a safe call, so a null root passes
    // null on and the root itself is still returned.
    override fun getLayoutView(inflater: LayoutInflater,  layout: Int): View? {
        val layoutView = super.getLayoutView(inflater, layout)
        StatusBarUtil.setViewPadding(layoutView?.findViewById(R.id.ll_message))
        return layoutView
    }

    // All six header views share onClick, which tells them apart by view identity or id.
    override fun setListener() {
        super.setListener()
        val imTitleList = view!!.findViewById(R.id.iv_title_list) as ImageView
        val imTitleMenu = view!!.findViewById(R.id.iv_title_menu) as ImageView
        val tvSearch = view!!.findViewById(R.id.tv_search) as TextView
        val tvLoading = view!!.findViewById(R.id.tv_loading_status) as TextView
        val tvGroup = view!!.findViewById(R.id.tv_group) as TextView
        val tvVerification = view!!.findViewById(R.id.tv_verification) as TextView
        imTitleMenu.setOnClickListener(this)
        imTitleList.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        tvGroup.setOnClickListener(this)
        tvLoading.setOnClickListener(this)
        tvVerification.setOnClickListener(this)

        mAdapter.setOnItemChildClickListener(this)
        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemLongClickListener(this)
    }

    override fun onViewCreatedPost(arguments: Bundle?) {
        super.onViewCreatedPost(arguments)
        // The layout manager is set before the adapter binds to the same RecyclerView.
        val rvMessage = view!!.findViewById(R.id.rv_message) as RecyclerView
        rvMessage.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.rv_message) as RecyclerView)
        mAdapter.setEmptyView(getEmptyView())
        // Registration waits until the view exists because the listener callbacks dereference
        // view!!.
        IMHelper.registerChatOfflineListener(this)
        IMHelper.registerUnReadVerifyListener(this)
        IMHelper.registerConversationListener(this)
    }

    override fun initFragment(savedInstanceState: Bundle?, args: Bundle?) {
        super.initFragment(savedInstanceState, args)
    }

    override fun onDestroy() {
        super.onDestroy()
        IMHelper.unregisterChatOfflineListener(this)
        IMHelper.unregisterUnReadVerifyListener(this)
        IMHelper.unregisterConversationListener(this)
    }


    override fun getEmptyView(): View? {
        return DefaultView(getActivity(), "还没有人给你发消息", "赶紧去和小伙伴们分享购物的乐趣吧", R.drawable.ic_default_message)
    }

    // Branch order matters: the fixed header views are checked first, then any untagged view opens
    // the popup, and only tagged views are treated as popup entries.
    override fun onClick(v: View?) {
        val imTitleList = view!!.findViewById(R.id.iv_title_list) as ImageView
        val tvSearch = view!!.findViewById(R.id.tv_search) as TextView
        val tvLoading = view!!.findViewById(R.id.tv_loading_status) as TextView
        when {
            v == imTitleList -> startActivity(ImContactsActivity::class.java)
            v?.id == com.zennoren.apk.frzh.R.id.tv_verification -> startActivity(ImVerifyActivity::class.java)
            v?.id == com.zennoren.apk.frzh.R.id.tv_group -> startActivity(ImGroupActivity::class.java)
            v == tvSearch -> startActivity(ImFriendActivity::class.java)
            v == tvLoading -> {
                mHttpUtil.execute(HttpItem("imPwd", tokenMap()), this)
                tvLoading.text = "正在重连服务器,请稍后~"
            }
            // The title menu icon matches none of the earlier branches and has no tag, so it ends
            // here and anchors the popup.
            v?.tag == null -> mPopupWindow.showPopupWindow(v, true)
            else -> {
                // the popup menu items carry their Item as tag
                when (mItems.indexOf(v?.tag)) {
                    // Index 0 scans, 1 and 2 open contacts with value 1 or 2, and 3 opens the code
                    // screen; a tag not in mItems gives -1 and does nothing.
                    0 -> (CustomScanUtil.startScan(activity))
                    1 -> startActivity(ImContactsActivity::class.java, "value", 1)
                    2 -> startActivity(ImContactsActivity::class.java, "value", 2)
                    3 -> startActivity(ImCodeActivity::class.java)
                }
            }
        }
    }

    // Deletion only confirms and removes the entry from the adapter; the next conversation event
    // replaces the whole list anyway.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val conversation = adapter?.getItem(position) as? JConversation
        conversation?.apply {
            // 移除
            SheetActionDialog.showConfirm(activity, "确定删除对话？") {
                mAdapter.remove(conversation)
            }
        }
    }

    // Opens the chat screen with the conversation's chatInfo under the "value" key.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val jConversation = adapter?.getItem(position) as? JConversation
        jConversation?.apply {
            this@MessageFragment.startActivity(ImChatActivity::class.java, "value", chatInfo)
        }
    }

    // The refreshed list comes back through onConversationEvent, not as a return value.
    override fun onRefresh() {
        IMHelper.onConversationRefresh()
    }

    // A null list becomes an empty one, so the adapter clears and its empty view appears.
    override fun onConversationEvent(list: List<JConversation>?) {
        LogUtil.e("onConversationEvent", " --> ${System.currentTimeMillis()}")
        mAdapter.setNewData(list ?: kotlin.collections.ArrayList())
    }

    // The safe cast skips the badge when the view is missing or has a different type.
    override fun onUnReadVerify(count: Int) {
        val tvVerification = view!!.findViewById(R.id.tv_verification) as? TextView
        tvVerification?.createBadgeView(count, offsetX = 5, offsetY = 10)
    }

    companion object {
        /**
         * An empty Bundle is attached so arguments is never null for this fragment.
         */
        fun newInstance(): Fragment {
            return MessageFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // The insertion order fixes the indices 0 to 3 that onClick dispatches on.
    private fun getPopItem(): List<HintPopupWindow.Item> {
        val items = ArrayList<HintPopupWindow.Item>()
        items.add(HintPopupWindow.Item(R.drawable.ic_im_sys, "扫一扫        "))
        items.add(HintPopupWindow.Item(R.drawable.ic_im_create_singel, "发起单聊    "))
        items.add(HintPopupWindow.Item(R.drawable.ic_im_create_group, "发起群聊    "))
        items.add(HintPopupWindow.Item(R.drawable.ic_im_add_friend, "我的二维码"))
        return items
    }

    // The note option is offered only when the target is a UserInfo marked as a friend, so index 1
    // can only be picked in that case and the cast below holds. Returning true consumes the long
    // press.
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
        val conversation = adapter?.getItem(position) as? JConversation
        conversation?.apply {
            val targetInfo = conversation.mConversation?.targetInfo
            val options = if (targetInfo is UserInfo && targetInfo.isFriend) {
                arrayOf("删除对话", "修改备注")
            } else {
                arrayOf("删除对话")
            }
            MaterialListDialog.show(activity, options) { _, index ->
                if (index == 0) mAdapter.remove(conversation)
                if (index == 1) EditNormalDialog.showSingle(activity, "修改备注", (targetInfo as UserInfo).notename, "请输入备注") { note ->
                    IMHelper.updateNoteName(targetInfo, note)
                }
            }
        }
        return true
    }

    // The banner is hidden only for status 1. Statuses -1, 0 and 2 also set the disconnected
    // prompt, while any other value leaves the current text, such as the reconnecting text set in
    // onClick.
    override fun onChatOfflineChange(status: Int) {
        val llLoading = view!!.findViewById(R.id.ll_loading) as LinearLayout
        llLoading.setGone(status != 1)
        val tvLoading = view!!.findViewById(R.id.tv_loading_status) as TextView
        when (status) {
            -1, 0, 2 -> tvLoading.text = "您已经断线,点击重新连接"
        }
    }

    // Any request failure just updates the banner text; nothing retries on its own.
    override fun onHttpError(queue: HttpQueue, e: Throwable) {
        val tvLoadingStatus = view!!.findViewById(R.id.tv_loading_status) as TextView
        tvLoadingStatus.text = "连接服务器失败,请重试~"
    }

    // Only one item, "imPwd", is queued, so the first response is read. If its data is null, an
    // account error is shown and login is skipped.
    override fun onHttpSuccess(queue: HttpQueue, responses: ArrayList<HttpItem>) {
        val loginWx = responses[0].data as LoginWx?
        val tvLoadingStatus = view!!.findViewById(R.id.tv_loading_status) as TextView
        if (loginWx == null) {
            tvLoadingStatus.text = "聊天账号有误,请联系客服~"
            return
        }
        // A missing id or password becomes an empty string, which is stored and passed to login
        // without further checks.
        val userName = loginWx.user_id ?: ""
        val passWord = loginWx.user_pwd ?: ""
        mPreferences.commit("user_name", userName)
        mPreferences.commit("im_pass_word", passWord)
        IMHelper.login(userName, passWord)
    }

    // Responses are delivered only while the fragment has its view, because the handlers look up
    // its views.
    override fun isActive(queue: HttpQueue): Boolean {
        return view != null
    }

}
