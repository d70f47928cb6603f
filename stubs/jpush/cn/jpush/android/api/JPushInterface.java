// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): records the init and the alias
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean initialized;
    private static String alias;

    public static void init(Context context) {
        // Only sets a flag, unlike JPush, whose init starts its push service.
        initialized = true;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** Stand-in state: the alias this device is addressed under, null when none. */
    public static String getRecordedAlias() {
        return alias;
    }

    /** Stand-in state: whether init ran. */
    public static boolean isInitialized() {
        return initialized;
    }
}
