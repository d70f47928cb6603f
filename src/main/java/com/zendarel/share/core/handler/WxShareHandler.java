/*
 * Shares to a WeChat chat or to Moments through the open SDK: share registers the app id, checks
 * that the app is installed, loads the picture, then builds and sends a request. The final result
 * arrives later through onResp, which reads the listener stored by share, so share must run before
 * any response is handled. A false from sendReq is reported as an error at once.
 */
package com.zendarel.share.core.handler;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendarel.share.core.BiliShareConfiguration;
import com.zendarel.share.core.SocializeListeners;
import com.zendarel.share.core.SocializeMedia;
import com.zendarel.share.core.error.ShareException;
import com.zendarel.share.core.error.UnSupportedException;
import com.zendarel.share.core.shareparam.BaseShareParam;
import com.zendarel.share.core.shareparam.ShareParamImage;
import com.zendarel.share.core.shareparam.ShareParamWebPage;

import java.io.ByteArrayOutputStream;

/**
 * 微信好友和朋友圈分享，经微信开放 SDK
 */
public class WxShareHandler extends BaseShareHandler implements IWXAPIEventHandler {

    private static final int THUMB_SIZE = 150;

    private SocializeListeners.ShareListener listener;

    public WxShareHandler(Activity activity, BiliShareConfiguration configuration, SocializeMedia media) {
        super(activity, configuration, media);
    }

    @Override
    public void share(final BaseShareParam param, SocializeListeners.ShareListener listener) throws Exception {
        this.listener = listener;
        // The last argument asks the SDK to check the app signature.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, configuration.getWxAppId(), true);
        api.registerApp(configuration.getWxAppId());
        if (!api.isWXAppInstalled()) {
            throw new UnSupportedException("未安装微信");
        }
        // Hands the activity's current intent to the SDK with this object as the event handler, so
        // any request or response that intent carries reaches onReq or onResp.
        api.handleIntent(activity.getIntent(), this);
        loadBitmap(imageOf(param), bitmap -> send(api, param, bitmap));
    }

    private void send(IWXAPI api, BaseShareParam param, Bitmap bitmap) {
        WXMediaMessage message;
        // An image share whose picture failed to load falls through to the text branch below.
        if (param instanceof ShareParamImage && bitmap != null) {
            WXImageObject image = new WXImageObject();
            // maxSize is the picture's own width, so a landscape picture keeps its size while a
            // portrait one is scaled until its long side equals that width: 600x1000 becomes
            // 360x600.
            image.imageData = compress(bitmap, bitmap.getWidth(), 90);
            message = new WXMediaMessage(image);
        } else if (param instanceof ShareParamWebPage) {
            message = new WXMediaMessage(new WXWebpageObject(param.getTargetUrl()));
            message.title = param.getTitle();
        } else {
            message = new WXMediaMessage(new WXTextObject(textOf(param)));
        }
        message.description = param.getContent();
        // Any loaded picture, including a web page's thumb, also goes in as a small JPEG preview.
        if (bitmap != null) message.thumbData = compress(bitmap, THUMB_SIZE, 85);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = getShareMedia() == SocializeMedia.WEIXIN_MONMENT
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            listener.onError(getShareMedia(), -1, new ShareException("调起微信失败"));
        }
    }

    /** Scales the longer side down to at most maxSize and encodes JPEG. */
    private static byte[] compress(Bitmap bitmap, int maxSize, int quality) {
        // The scale never enlarges. A 1200x800 thumb at maxSize 150 gives a scale of 0.125, so
        // 150x100; the Math.max calls keep each side at least 1 px, so 3000x10 becomes 150x1
        // rather than 150x0.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess(getShareMedia(), 200);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel(getShareMedia());
        } else {
            listener.onError(getShareMedia(), resp.errCode, new ShareException(resp.errStr));
        }
    }
}
