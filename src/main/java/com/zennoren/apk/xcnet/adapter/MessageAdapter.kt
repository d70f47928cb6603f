/*
 * Binds JConversation items as chat list rows and ties removal to the IM client. Each bind fills
 * text, time, an unread badge and an avatar read from the underlying conversation's target. The
 * delete button is a child click whose handler may then call remove, which first deletes the
 * conversation through IMHelper.
 */
package com.zennoren.apk.xcnet.adapter

import android.widget.ImageView
import cn.jpush.im.android.api.model.UserInfo
import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoren.apk.xcnet.R
import com.zennoren.apk.xcnet.base.BaseHolderAdapter
import com.zennoren.apk.xcnet.im.IMHelper
import com.zennoren.apk.xcnet.im.JConversation
import com.zendarel.kotlin.util.DateUtil
import com.zendarel.kotlin.warp.loadBitmap

/** Conversations: avatar, unread count, title, latest text and time; delete is a child click. */
class MessageAdapter(private val glide: RequestManager) : BaseHolderAdapter<JConversation, BaseViewHolder>(R.layout.item_message) {

    override fun convertNotNull(helper: BaseViewHolder, item: JConversation) {
        helper.setText(R.id.tv_message_title, item.title)
        helper.setText(R.id.tv_message_content, item.content)
        // A time of 0 or less leaves the time blank.
        helper.setText(R.id.tv_message_time, if (item.time > 0) DateUtil.format(item.time, "MM-dd HH:mm") else "")
        // The badge shows only when there are unread messages.
        helper.setGone(R.id.tv_message_count, item.unReadCount > 0)
        // Counts above 99 print "99+", so 120 shows "99+" and 5 shows "5".
        helper.setText(R.id.tv_message_count, if (item.unReadCount > 99) "99+" else item.unReadCount.toString())
        helper.addOnClickListener(R.id.tv_message_del)
        // Only a user target has an avatar file; other targets or a null conversation give null,
        // and ic_user_head is passed as the fallback.
        val avatar = (item.mConversation?.targetInfo as? UserInfo)?.avatarFile
        glide.loadBitmap(avatar, helper.getView<ImageView>(R.id.iv_message_head), R.drawable.ic_user_head)
    }

    /** Also deletes the conversation in the IM client, so a refresh does not bring it back. */
    override fun remove(data: JConversation) {
        // The IM side goes first, then the row leaves the list.
        IMHelper.deleteConversation(data)
        super.remove(data)
    }
}
