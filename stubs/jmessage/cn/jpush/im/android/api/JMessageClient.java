// Stand-in for the JMessage IM client (cn.jpush.im.android.api.JMessageClient): an in-memory IM server
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.callback.BasicCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * Accounts, friends, friend requests, conversations and messages live in this process. The backend
 * registers IM accounts, so a first login creates the account with that password. Callbacks and
 * events (onEvent / onEventMainThread) run on the main thread.
 */
public class JMessageClient {

    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    // invited user -> (inviter -> reason)
    private static final Map<String, Map<String, String>> invitations = new HashMap<>();
    // owner -> (target -> conversation)
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    // owner -> (friend -> note name)
    private static final Map<String, Map<String, String>> noteNames = new HashMap<>();
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    private static UserInfo me;

    public static void init(Context context, boolean msgRoaming) {
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        String known = passwords.get(userName);
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            answer(callback, 871301, "username or password invalid");
        } else if (known != null && !known.equals(password)) {
            answer(callback, 801004, "invalid password");
        } else {
            if (known == null) {
                passwords.put(userName, password);
                users.put(userName, new UserInfo(userName));
            }
            me = users.get(userName);
            answer(callback, 0, "Success");
            Map<String, String> pending = invitations.get(userName);
            if (pending != null) {
                for (Map.Entry<String, String> e : pending.entrySet()) {
                    // Pending requests are replayed on every login until accepted and never reach
                    // an invitee who is already logged in; JMessage pushes invite_received to an
                    // online user at once.
                    post(new ContactNotifyEvent(ContactNotifyEvent.Type.invite_received, e.getKey(), e.getValue()));
                }
            }
        }
    }

    public static synchronized void logout() {
        me = null;
    }

    public static synchronized UserInfo getMyInfo() {
        return me;
    }

    public static synchronized void getUserInfo(String userName, GetUserInfoCallback callback) {
        final UserInfo info = users.get(userName);
        onMain(() -> callback.gotResult(info != null ? 0 : 898002, info != null ? "Success" : "user not exist", info));
    }

    /** The logged-in user's conversations, latest message first; null when nobody is logged in. */
    public static synchronized List<Conversation> getConversationList() {
        if (me == null) return null;
        List<Conversation> list = new ArrayList<>(conversationsOf(me.getUserName()).values());
        list.sort((a, b) -> Long.compare(b.getLastMsgDate(), a.getLastMsgDate()));
        return list;
    }

    /** Deletes the logged-in user's conversation with username; false when there was none. */
    public static synchronized boolean deleteSingleConversation(String username) {
        return me != null && conversationsOf(me.getUserName()).remove(username) != null;
    }

    /** Stores the message in the sender's conversation and, for a known target, in the target's. */
    public static synchronized void sendMessage(Message message) {
        Conversation mine = conversation(message.getFromUser().getUserName(), message.getTargetId());
        // The message is stored at once; no send-complete callback is called and no message event
        // reaches the target's receivers, both of which JMessage's sending does.
        mine.addMessage(message, false);
        if (users.containsKey(message.getTargetId()) && !message.getTargetId().equals(message.getFromUser().getUserName())) {
            conversation(message.getTargetId(), message.getFromUser().getUserName()).addMessage(message, true);
        }
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /** Stand-in store: the owner's conversation with target, created when missing. */
    public static synchronized Conversation conversation(String owner, String target) {
        Map<String, Conversation> map = conversationsOf(owner);
        Conversation c = map.get(target);
        if (c == null) {
            UserInfo info = users.get(target);
            c = new Conversation(info != null ? info : new UserInfo(target));
            map.put(target, c);
        }
        return c;
    }

    /** Stand-in store: whether userName is a friend of the logged-in user. */
    public static synchronized boolean isFriend(String userName) {
        return me != null && friendsOf(me.getUserName()).contains(userName);
    }

    /** Stand-in store: the logged-in user's note name for userName, null when there is none. */
    public static synchronized String noteName(String userName) {
        Map<String, String> notes = me == null ? null : noteNames.get(me.getUserName());
        return notes == null ? null : notes.get(userName);
    }

    /** Stand-in store: the logged-in user's note name for a friend. */
    public static synchronized void updateNoteName(String userName, String noteName, BasicCallback callback) {
        if (!isFriend(userName)) {
            answer(callback, 805003, "not friends");
        } else {
            noteNames.computeIfAbsent(me.getUserName(), owner -> new HashMap<>()).put(userName, noteName);
            answer(callback, 0, "Success");
        }
    }

    static synchronized void invite(String target, String reason, BasicCallback callback) {
        if (me == null) {
            answer(callback, 871300, "not logged in");
        } else if (!users.containsKey(target) || target.equals(me.getUserName())) {
            answer(callback, 898002, "user not exist");
        } else if (isFriend(target)) {
            answer(callback, 805002, "already friends");
        } else {
            Map<String, String> pending = invitations.get(target);
            if (pending == null) invitations.put(target, pending = new LinkedHashMap<>());
            pending.put(me.getUserName(), reason == null ? "" : reason);
            answer(callback, 0, "Success");
        }
    }

    static synchronized void accept(String inviter, BasicCallback callback) {
        Map<String, String> pending = me == null ? null : invitations.get(me.getUserName());
        if (pending == null || pending.remove(inviter) == null) {
            answer(callback, 805001, "no invitation from " + inviter);
        } else {
            friendsOf(me.getUserName()).add(inviter);
            // No invite_accepted event is posted to the inviter here, unlike JMessage.
            friendsOf(inviter).add(me.getUserName());
            answer(callback, 0, "Success");
        }
    }

    private static Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> map = conversations.get(owner);
        if (map == null) conversations.put(owner, map = new LinkedHashMap<>());
        return map;
    }

    private static Set<String> friendsOf(String owner) {
        Set<String> set = friends.get(owner);
        if (set == null) friends.put(owner, set = new HashSet<>());
        return set;
    }

    private static void answer(BasicCallback callback, int code, String message) {
        if (callback != null) onMain(() -> callback.gotResult(code, message));
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void post(Object event) {
        for (Object receiver : receivers) {
            for (Method m : receiver.getClass().getMethods()) {
                if ((m.getName().equals("onEvent") || m.getName().equals("onEventMainThread"))
                        && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) {
                    // onEvent handlers also run on the main thread here, whereas JMessage calls
                    // onEvent off the main thread and only onEventMainThread on it.
                    onMain(() -> {
                        try {
                            m.invoke(receiver, event);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    });
                }
            }
        }
    }
}
