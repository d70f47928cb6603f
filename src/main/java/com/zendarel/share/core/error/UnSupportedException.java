/*
 * Signals an unsupported share operation, passing the message up, then calling setCode(-241).
 */
package com.zendarel.share.core.error;

/**
 * 不支持的操作异常
 * <br>
 */
public class UnSupportedException extends ShareException {

    public UnSupportedException(String detailMessage) {
        super(detailMessage);
        setCode(-241);
    }
}
