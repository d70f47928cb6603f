// Stand-in for JMessage's Conversation (cn.jpush.im.android.api.model): a single chat kept in memory
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;

public class Conversation {

    private final UserInfo target;
    private final List<Message> messages = new ArrayList<>();
    private int unread;

    public Conversation(UserInfo target) {
        this.target = target;
    }

    /** The logged-in user's conversation with userName; null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : JMessageClient.conversation(me.getUserName(), userName);
    }

    public Message createSendTextMessage(String text) {
        return new Message(JMessageClient.getMyInfo(), getTargetId(), new TextContent(text));
    }

    public synchronized void addMessage(Message message, boolean received) {
        messages.add(message);
        if (received) unread++;
    }

    public String getTargetId() {
        return target.getUserName();
    }

    public String getTitle() {
        return target.getDisplayName();
    }

    public Object getTargetInfo() {
        return target;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized long getLastMsgDate() {
        Message latest = getLatestMessage();
        return latest == null ? 0 : latest.getCreateTime();
    }

    /**
     * Counts each received message added and never falls, as nothing here clears it; in JMessage
     * resetUnreadCount brings the count back to zero.
     */
    public synchronized int getUnReadMsgCnt() {
        return unread;
    }
}
