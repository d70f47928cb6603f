/*
 * Wraps a possibly null JMessage conversation so that every row field has a non-null fallback:
 * empty text, 0 or an empty id.
 */
package com.zennoren.apk.xcnet.im

import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.model.Conversation

/**
 * One row of the conversation list.
 */
class JConversation(val mConversation: Conversation?) {
    val title: String
        get() = mConversation?.title ?: ""

    /** The latest message's text, empty when there is none. */
    val content: String
        get() = (mConversation?.latestMessage?.content as? TextContent)?.text ?: ""

    val time: Long
        get() = mConversation?.lastMsgDate ?: 0

    val unReadCount: Int
        get() = mConversation?.unReadMsgCnt ?: 0

    /**
     * Builds a new JChatInfo on each read, with the default single chat type and no webId.
     */
    val chatInfo: JChatInfo
        get() = JChatInfo(mConversation?.targetId ?: "", title)
}
