package com.zendarel.share.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 支持分享的Activity生命周期的镜像接口
 * <br>
 * <b>其方法回调必须在对应的Activity的相关方法内调用</b>
 */
public interface IActivityLifecycleMirror {

    /**
     * 当所对应的Activity调用onCreate方法时，其内部所调用该方法
     *
     * @param activity       所对应的Activity
     * @param savedInstanceState 与Activity.onCreate参数一致
     * @param listener     分享结果的回调
     */
    void onActivityCreated(Activity activity, Bundle savedInstanceState, SocializeListeners.ShareListener listener);

    /**
     * 当所对应的Activity调用onNewIntent方法时，其内部所调用该方法
     *
     * @param activity     所对应的Activity
     * @param intent 与Activity.onNewIntent参数一致
     */
    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * 当所对应的Activity调用onActivityResult方法时，其内部所调用该方法
     *
     * @param activity     所对应的Activity
     * @param requestCode 与Activity.onActivityResult参数一致
     * @param resultCode  与Activity.onActivityResult参数一致
     * @param data        与Activity.onActivityResult参数一致
     * @param listener    分享结果的回调
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, SocializeListeners.ShareListener listener);

    /**
     * 当所对应的Activity调用onDestroy方法时，其内部所调用该方法
     */
    void onActivityDestroy();

}
