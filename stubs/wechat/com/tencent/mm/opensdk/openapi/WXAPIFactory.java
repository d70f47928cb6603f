// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi): plays the WeChat app
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Each request is answered on the main thread to the handler the api last handled an intent with:
 * sign-in with an opaque code naming the WeChat user, payment with {@link #payResult}, share with OK.
 */
public class WXAPIFactory {

    /** Stand-in: the signed-in WeChat user; the auth code names it, so the same user gets the same code. */
    public static String wechatUser = "standin";
    /** Stand-in: the payment answer. Unpaid (cancelled) unless a test sets BaseResp.ErrCode.ERR_OK. */
    public static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * Ignores context, appId and checkSignature and returns a new api on each call, so a handler
     * set through one api never gets answers to requests sent through another.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWXAPI {
        private final Handler main = new Handler(Looper.getMainLooper());
        private IWXAPIEventHandler handler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only stores the handler and returns false without reading the intent, where the SDK
            // parses it and calls the handler.
            this.handler = handler;
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = "wxcode_" + wechatUser;
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.errCode = payResult;
                pay.prepayId = ((PayReq) req).prepayId;
                resp = pay;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.transaction = req.transaction;
            final IWXAPIEventHandler h = handler;
            // Unlike the SDK, which opens WeChat, no answer is ever sent when no intent was
            // handled before the request.
            if (h == null) return false;
            main.post(() -> h.onResp(resp));
            return true;
        }
    }
}
