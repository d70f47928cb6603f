// Stand-in for JMessage's Message (cn.jpush.im.android.api.model)
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;

public class Message {

    private final UserInfo fromUser;
    private final String targetId;
    private final MessageContent content;
    private final long createTime = System.currentTimeMillis();

    public Message(UserInfo fromUser, String targetId, MessageContent content) {
        this.fromUser = fromUser;
        this.targetId = targetId;
        this.content = content;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
