/*
 * Routes a share request to a per-platform handler created fresh for each call and reports the
 * outcome to the caller's listener. config must be called on the global instance before share;
 * until then every share fails at once. Exceptions thrown while the handler starts are turned into
 * onError calls instead of being propagated.
 */
package com.zendarel.share.core;

import android.app.Activity;

import com.zendarel.share.core.error.InvalidParamException;
import com.zendarel.share.core.error.ShareConfigException;
import com.zendarel.share.core.error.ShareException;
import com.zendarel.share.core.handler.IShareHandler;
import com.zendarel.share.core.handler.SystemShareHandler;
import com.zendarel.share.core.handler.WxShareHandler;
import com.zendarel.share.core.shareparam.BaseShareParam;

/**
 * 分享入口：按平台选出处理器并把结果交给监听器
 */
public final class BiliShare {

    private static final BiliShare GLOBAL = new BiliShare();

    private BiliShareConfiguration configuration;

    public static BiliShare global() {
        return GLOBAL;
    }

    public void config(BiliShareConfiguration configuration) {
        this.configuration = configuration;
    }

    public void share(Activity activity, SocializeMedia media, BaseShareParam params, SocializeListeners.ShareListener listener) {
        if (configuration == null) {
            // onStart is not sent for these early failures; only onError reaches the listener.
            listener.onError(media, -233, new ShareConfigException("请先配置分享"));
            return;
        }
        if (params == null) {
            listener.onError(media, -235, new InvalidParamException("分享参数为空"));
            return;
        }
        listener.onStart(media);
        try {
            createHandler(activity, media).share(params, listener);
        } catch (ShareException e) {
            listener.onError(media, e.getCode(), e);
        } catch (Exception e) {
            listener.onError(media, -1, e);
        }
    }

    private IShareHandler createHandler(Activity activity, SocializeMedia media) {
        if (media == SocializeMedia.WEIXIN || media == SocializeMedia.WEIXIN_MONMENT) {
            return new WxShareHandler(activity, configuration, media);
        }
        // QQ, COPY and GENERIC all go to the system handler.
        return new SystemShareHandler(activity, configuration, media);
    }
}
