/*
 * Share targets; the two WEIXIN values go to WxShareHandler, the rest to SystemShareHandler.
 */
package com.zendarel.share.core;

/**
 * 分享平台
 */
public enum SocializeMedia {
    WEIXIN, WEIXIN_MONMENT, QQ, COPY, GENERIC
}
