/*
 * Callback shapes that IMHelper uses for search results, the conversation list, login status and
 * the friend-request count.
 */
package com.zennoren.apk.xcnet.im

interface OnUserListCallback {
    fun onSuccess(user: MutableList<JUser>)
}

interface OnConversationEventListener {
    /**
     * IMHelper passes a non-null list, empty when JMessage has none.
     */
    fun onConversationEvent(list: List<JConversation>?)
}

/** status: 1 online, 0 logged out, -1 login failed. */
interface OnChatOfflineListener {
    fun onChatOfflineChange(status: Int)
}

/** count: friend requests waiting for an answer. */
interface OnUnReadVerifyListener {
    fun onUnReadVerify(count: Int)
}
