// Stand-in for JMessage's ContactNotifyEvent (cn.jpush.im.android.api.event)
package cn.jpush.im.android.api.event;

public class ContactNotifyEvent {

    /**
     * Only invite_received here; JMessage also has invite_accepted, invite_declined and
     * contact_deleted.
     */
    public enum Type { invite_received }

    private final Type type;
    private final String fromUsername;
    private final String reason;

    public ContactNotifyEvent(Type type, String fromUsername, String reason) {
        this.type = type;
        this.fromUsername = fromUsername;
        this.reason = reason;
    }

    public Type getType() {
        return type;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public String getReason() {
        return reason;
    }
}
