// Stand-in for JMessage's BasicCallback (cn.jpush.im.android.api.callback)
package cn.jpush.im.android.api.callback;

public abstract class BasicCallback {
    /** responseCode 0 means success. */
    public abstract void gotResult(int responseCode, String responseMessage);
}
