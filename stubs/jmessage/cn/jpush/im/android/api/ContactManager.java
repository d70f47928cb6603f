// Stand-in for JMessage's ContactManager (cn.jpush.im.android.api.ContactManager): friend requests in memory
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.BasicCallback;

public class ContactManager {

    public static void sendInvitationRequest(String targetUsername, String appKey, String reason, BasicCallback callback) {
        // appKey is ignored here, while JMessage uses it to choose the application of the target
        // user.
        JMessageClient.invite(targetUsername, reason, callback);
    }

    public static void acceptInvitation(String username, String appKey, BasicCallback callback) {
        JMessageClient.accept(username, callback);
    }
}
