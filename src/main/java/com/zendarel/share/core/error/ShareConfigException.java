/*
 * Signals a share configuration error, passing the message up, then calling setCode(-233).
 */
package com.zendarel.share.core.error;

/**
 * 配置错误异常
 * <br>
 */
public class ShareConfigException extends ShareException {

    public ShareConfigException(String detailMessage) {
        super(detailMessage);
        setCode(-233);
    }
}
