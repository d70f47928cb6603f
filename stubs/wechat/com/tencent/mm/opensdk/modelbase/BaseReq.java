// Stand-in for the WeChat open SDK's BaseReq (com.tencent.mm.opensdk.modelbase)
package com.tencent.mm.opensdk.modelbase;

/**
 * The SDK's BaseReq also has openId, getType and checkArgs.
 */
public abstract class BaseReq {
    public String transaction;
}
