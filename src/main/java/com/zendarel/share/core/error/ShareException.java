/*
 * Share failure with a code, -1 unless set; BiliShare forwards that code to onError.
 */
package com.zendarel.share.core.error;

/**
 * 分享异常，带错误码
 */
public class ShareException extends Exception {

    private int code = -1;

    public ShareException(String detailMessage) {
        super(detailMessage);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
