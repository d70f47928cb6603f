/*
 * Signals an invalid share parameter, passing the message up, then calling setCode(-235).
 */
package com.zendarel.share.core.error;

/**
 * 错误的参数异常
 * <br>
 *
 */
public class InvalidParamException extends ShareException {

    public InvalidParamException(String detailMessage) {
        super(detailMessage);
        // 设置错误码
        setCode(-235);
    }
}
