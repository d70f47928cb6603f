/*
 * Starts JPush, JMessage, IMHelper and WeChat in one call.
 */
package com.zennoren.apk.xcnet.util

import android.content.Context
import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zennoren.apk.xcnet.im.IMHelper

/**
 * Starts push, IM and WeChat; only after the user accepted the privacy terms.
 */
object SDKInitUtil {

    fun initSDK(context: Context) {
        JPushInterface.init(context)
        JMessageClient.init(context, true)
        // This is IMHelper's first access, so its registration with JMessage runs only after
        // JMessageClient.init.
        IMHelper.init(context)
        // Registers the app with WeChat at startup, separately from the instances IWXAPIUtil
        // creates later.
        WXAPIFactory.createWXAPI(context, IWXAPIUtil.APP_ID, true).registerApp(IWXAPIUtil.APP_ID)
    }
}
