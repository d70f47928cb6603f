/*
 * Keeps one process-wide IM state: the login status, the count of friend requests received and the
 * registered listeners. Login, logout, incoming events and note-name changes update that state and
 * push it to the matching listener list. User search chains single JMessage lookups one after
 * another. init must run before toasts can show, since they need the stored context.
 */
package com.zennoren.apk.xcnet.im

import android.content.Context
import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.BasicCallback
import cn.jpush.im.android.api.callback.GetUserInfoCallback
import cn.jpush.im.android.api.event.ContactNotifyEvent
import cn.jpush.im.android.api.model.UserInfo
import com.zendarel.kotlin.warp.showToast

/**
 * The app's side of JMessage: login state, user search, friend requests and the conversation list.
 * Listeners get the current state when they register and every change after; all calls back run on
 * the main thread.
 */
object IMHelper {

    /**
     * Stays null until init runs; until then every toast here is skipped.
     */
    private var context: Context? = null
    /**
     * Starts at 0. login sets it to 1 or -1 and logout sets it back to 0, matching the codes in
     * OnChatOfflineListener.
     */
    private var status = 0
    /**
     * Rises by one for each invitation event. Only logout resets it to 0.
     */
    private var unReadVerify = 0
    private val offlineListeners = ArrayList<OnChatOfflineListener>()
    private val verifyListeners = ArrayList<OnUnReadVerifyListener>()
    private val conversationListeners = ArrayList<OnConversationEventListener>()

    init {
        // Runs on first access of IMHelper and registers this object with JMessage, so contact
        // events reach onEventMainThread.
        JMessageClient.registerEventReceiver(this)
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun login(userName: String, password: String) {
        JMessageClient.login(userName, password, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                // Any nonzero response code counts as a failed login. The conversation list is
                // refreshed after either outcome.
                changeStatus(if (responseCode == 0) 1 else -1)
                onConversationRefresh()
            }
        })
    }

    fun logout() {
        JMessageClient.logout()
        // The count is cleared and pushed to listeners before the status changes to 0.
        unReadVerify = 0
        verifyListeners.forEach { it.onUnReadVerify(0) }
        changeStatus(0)
        onConversationRefresh()
    }

    /**
     * Asks JMessage directly rather than reading the status field, so it can differ from what
     * listeners were last told.
     */
    fun checkLoginStatus(): Boolean = JMessageClient.getMyInfo() != null

    /** Looks the name up as a member ("u_") and as a shop ("s_"). */
    fun searchUser(name: String, callback: OnUserListCallback) {
        search(listOf("u_$name", "s_$name"), ArrayList(), callback)
    }

    fun searchUser(name: String, isShop: Boolean, callback: OnUserListCallback) {
        search(listOf(if (isShop) "s_$name" else "u_$name"), ArrayList(), callback)
    }

    /**
     * Looks up one id at a time and starts the next lookup from the previous callback. Failed
     * lookups are skipped. For name "ann" it asks for "u_ann" and then "s_ann"; if only the shop
     * exists, callback gets a one-element list.
     */
    private fun search(ids: List<String>, found: MutableList<JUser>, callback: OnUserListCallback) {
        if (ids.isEmpty()) {
            callback.onSuccess(found)
            return
        }
        JMessageClient.getUserInfo(ids[0], object : GetUserInfoCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?, info: UserInfo?) {
                if (responseCode == 0 && info != null) found.add(JUser(info))
                // drop(1) builds a shorter list, so the recursion ends when the ids run out and
                // onSuccess then fires once.
                search(ids.drop(1), found, callback)
            }
        })
    }

    fun addFriend(name: String, reason: String?) {
        ContactManager.sendInvitationRequest(name, "", reason, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                context?.showToast(if (responseCode == 0) "好友请求已发送" else "好友请求发送失败：$responseMessage")
            }
        })
    }

    /**
     * One list is built and the same instance goes to every listener.
     */
    fun onConversationRefresh() {
        val list = conversations()
        conversationListeners.forEach { it.onConversationEvent(list) }
    }

    fun deleteConversation(conversation: JConversation) {
        // Listeners are not refreshed here; a caller that wants the row gone calls
        // onConversationRefresh.
        JMessageClient.deleteSingleConversation(conversation.mConversation?.targetId)
    }

    /** Sets the friend's note name; the conversation list then shows it as the title. */
    fun updateNoteName(info: UserInfo, noteName: String?) {
        info.updateNoteName(noteName, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                if (responseCode == 0) onConversationRefresh() else context?.showToast("修改备注失败：$responseMessage")
            }
        })
    }

    /**
     * A null list from JMessage becomes an empty list, so listeners never receive null from here.
     */
    private fun conversations() = JMessageClient.getConversationList()?.map { JConversation(it) } ?: emptyList()

    /** JMessage event: a friend request came in. */
    fun onEventMainThread(event: ContactNotifyEvent) {
        // Other contact event types leave the count unchanged.
        if (event.type == ContactNotifyEvent.Type.invite_received) {
            unReadVerify++
            verifyListeners.forEach { it.onUnReadVerify(unReadVerify) }
        }
    }

    private fun changeStatus(status: Int) {
        this.status = status
        offlineListeners.forEach { it.onChatOfflineChange(status) }
    }

    fun registerChatOfflineListener(listener: OnChatOfflineListener) {
        offlineListeners.add(listener)
        // Each new listener gets the current status at once. Adding the same listener twice makes
        // it receive every change twice.
        listener.onChatOfflineChange(status)
    }

    fun unregisterChatOfflineListener(listener: OnChatOfflineListener) {
        offlineListeners.remove(listener)
    }

    fun registerUnReadVerifyListener(listener: OnUnReadVerifyListener) {
        verifyListeners.add(listener)
        listener.onUnReadVerify(unReadVerify)
    }

    fun unregisterUnReadVerifyListener(listener: OnUnReadVerifyListener) {
        verifyListeners.remove(listener)
    }

    fun registerConversationListener(listener: OnConversationEventListener) {
        conversationListeners.add(listener)
        // Builds a fresh conversation list just for this listener.
        listener.onConversationEvent(conversations())
    }

    fun unregisterConversationListener(listener: OnConversationEventListener) {
        conversationListeners.remove(listener)
    }
}
