/*
 * Drives the instant-messaging screens under Robolectric against a live JMessage session. Each
 * test logs an account into the app, fetches that account's chat credentials and signs into
 * JMessageClient, so the last imLogin call decides which chat user the screens act as. Messages,
 * invitations and deletes are made from one account before switching to the other. The screens are
 * then checked through visible texts, toasts and the latest dialog.
 */
package com.zennoren.apk.xcnet.im

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.*
import android.widget.*
import cn.jpush.im.android.api.ContactManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.Conversation
import com.zennoren.apk.xcnet.*
import com.zennoren.apk.xcnet.activity.*
import com.zennoren.apk.xcnet.bean.LoginWx
import com.zennoren.apk.xcnet.util.SDKInitUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

class ImTest : AppTest() {

    // The app is signed in first because the imPwd request sends the stored token. The returned
    // credentials are used for the chat login, and the wait ends only once JMessageClient reports
    // that same user name, so later steps never run as the previous chat user.
    private fun imLogin(account: String) {
        login(account)
        val im = request("imPwd", mapOf("token" to prefs.getString("token", ""))).data as LoginWx
        IMHelper.login(im.user_id!!, im.user_pwd!!)
        waitFor("im") { JMessageClient.getMyInfo()?.userName == im.user_id }
    }

    @Test
    fun searchAndAddFriend() {
        // initSDK has to run before any JMessageClient call.
        SDKInitUtil.initSDK(app)
        // This login of the s_ account passes no callback and is not awaited; the imLogin calls
        // below replace the session either way.
        JMessageClient.login("s_$SHOP_OWNER", "shop", null)
        imLogin(SHOP_OWNER)
        imLogin(BUYER)
        val a = Robolectric.buildActivity(ImFriendActivity::class.java).setup().get()
        val root = a.window.decorView
        // Fills the name, chooses the spinner type, presses search and returns every text under
        // the window after a 200 ms settle, so results are read from the whole screen. As the
        // asserts show, type 0 yields both the member (u_) and shop (s_) rows, type 2 only the
        // shop row and type 1 only the member row.
        fun search(name: String, type: Int): List<String> {
            a.findViewById<EditText>(R.id.ed_search_user).setText(name)
            a.findViewById<Spinner>(R.id.sp_friend_type).setSelection(type)
            a.findViewById<View>(R.id.bt_search).performClick()
            settle(200)
            return texts(root)
        }
        assertTrue(search(SHOP_OWNER, 0).containsAll(listOf("u_$SHOP_OWNER", "会员", "s_$SHOP_OWNER", "商家")))
        assertTrue(search(SHOP_OWNER, 2).let { "商家" in it && "会员" !in it })
        assertTrue(search(SHOP_OWNER, 1).let { "会员" in it && "商家" !in it })
        // An unknown number must raise the not-found toast and also clear the rows of the previous
        // search.
        search("19900000000", 0)
        assertEquals("用户不存在，请检查", ShadowToast.getTextOfLatestToast())
        assertTrue("u_$SHOP_OWNER" !in texts(root))

        // Searching members again makes the member row the first result, whose add button
        // bt_search_add_1 opens the verification dialog.
        search(SHOP_OWNER, 1)
        a.findViewById<View>(R.id.bt_search_add_1).performClick()
        val d = ShadowDialog.getLatestDialog()
        assertTrue("验证消息" in texts(d.window!!.decorView))
        // An empty verification text is refused by a toast; the second submit, with text, sends
        // the request and the test waits for the sent toast.
        d.findViewById<View>(R.id.bt_sub).performClick()
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast())
        d.findViewById<EditText>(R.id.et_real_1).setText("我是王小明")
        d.findViewById<View>(R.id.bt_sub).performClick()
        waitFor("sent") { ShadowToast.getTextOfLatestToast() == "好友请求已发送" }
    }

    @Test
    fun conversations() {
        // The shop owner, logged in last, sends a text to u_BUYER and leaves chat. login(BUYER)
        // then signs the app in without a chat session, which is why the page first shows the
        // disconnected banner and the empty-list text.
        imLogin(BUYER)
        imLogin(SHOP_OWNER)
        JMessageClient.sendMessage(Conversation.createSingleConversation("u_$BUYER").createSendTextMessage("你好，在吗"))
        IMHelper.logout()
        login(BUYER)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 of the main pager is the chat page.
        main.findViewById<ViewPager>(R.id.vp_main).currentItem = 1
        settle(200)
        val root = main.window.decorView
        val status = root.findViewById<View>(R.id.tv_loading_status)
        assertTrue(texts(root).containsAll(listOf("您已经断线,点击重新连接", "还没有人给你发消息")))
        // Tapping the banner reconnects; once the shop owner's message is listed the banner must
        // be hidden.
        status.performClick()
        waitFor("rows") { "你好，在吗" in texts(root) }
        assertTrue("u_$SHOP_OWNER" in texts(root) && !status.isShown)

        // The single row is the new conversation; a click starts ImChatActivity with a JChatInfo
        // whose id is the other user.
        val row = root.findViewById<RecyclerView>(R.id.rv_message).getChildAt(0)
        row.performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ImChatActivity::class.java.name to "u_$SHOP_OWNER", chat.component!!.className to chat.getParcelableExtra<JChatInfo>("value")!!.id)

        // A long click opens a dialog whose list holds exactly one entry, the delete action.
        // Choosing it brings the list back to the empty-list text.
        row.performLongClick()
        val lv = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
        assertEquals(listOf("删除对话"), (0 until lv.count).map { lv.adapter.getItem(it).toString() })
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        settle(100)
        assertTrue("你好，在吗" !in texts(root) && "还没有人给你发消息" in texts(root))
    }

    @Test
    fun deletedConversationStaysGone() {
        imLogin(BUYER)
        imLogin(SHOP_OWNER)
        JMessageClient.sendMessage(Conversation.createSingleConversation("u_$BUYER").createSendTextMessage("删了别回来"))
        val root = chatPage()
        root.findViewById<RecyclerView>(R.id.rv_message).getChildAt(0).performLongClick()
        val lv = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        // A conversation refresh runs after the delete, so the assert checks that a reload does
        // not bring the deleted row back.
        IMHelper.onConversationRefresh()
        settle(100)
        assertTrue("删了别回来" !in texts(root))
    }

    @Test
    fun noteIsConversationTitle() {
        // Both accounts sign in once so both chat users exist. Then ...03 invites ...04, ...04
        // accepts and sends a message, so the chat page of ...04 lists a conversation with its new
        // friend u_13800000003.
        imLogin("13800000004")
        imLogin("13800000003")
        ContactManager.sendInvitationRequest("u_13800000004", "", "", null)
        imLogin("13800000004")
        ContactManager.acceptInvitation("u_13800000003", "", null)
        JMessageClient.sendMessage(Conversation.createSingleConversation("u_13800000003").createSendTextMessage("你好"))
        val root = chatPage()
        root.findViewById<RecyclerView>(R.id.rv_message).getChildAt(0).performLongClick()
        val lv = list(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // For a friend's conversation the long-click list has a second entry, index 1, that opens
        // the note dialog. After the note is saved, the row title shows the note instead of the
        // user name.
        lv.performItemClick(lv.adapter.getView(1, null, lv), 1, 1)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_real_1).setText("老张")
        d.findViewById<View>(R.id.bt_sub).performClick()
        waitFor("note") { "老张" in texts(root) && "u_13800000003" !in texts(root) }
    }

    @Test
    fun reconnectAnsweredAfterLeavingIsDropped() {
        // Taps reconnect on the chat page and destroys the activity at once. The final settle lets
        // the reconnect answer arrive after the screen is gone, and the test passes as long as
        // nothing throws.
        login(BUYER)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().findViewById<ViewPager>(R.id.vp_main).currentItem = 1
        settle(200)
        c.get().findViewById<View>(R.id.tv_loading_status).performClick()
        c.pause().stop().destroy()
        settle()
    }

    /** The 聊天 page of a new main screen. */
    private fun chatPage(): View {
        // Each call builds a new MainActivity, so its list is loaded from whatever chat session is
        // current.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.vp_main).currentItem = 1
        settle(200)
        return main.window.decorView
    }
}
