/*
 * Shares through Android intents or the clipboard: COPY puts the text on the clipboard, QQ sends
 * straight to that app's package, and other targets open the system chooser. Images are saved to
 * the media store and sent as a stream, falling back to text when no picture is available. Success
 * is reported as soon as the intent is started, not when the other app finishes.
 */
package com.zendarel.share.core.handler;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zendarel.share.core.BiliShareConfiguration;
import com.zendarel.share.core.SocializeListeners;
import com.zendarel.share.core.SocializeMedia;
import com.zendarel.share.core.error.UnSupportedException;
import com.zendarel.share.core.shareparam.BaseShareParam;
import com.zendarel.share.core.shareparam.ShareParamImage;

/**
 * QQ、复制链接和系统分享：经 Android 自带的发送意图或剪贴板，不需要第三方 SDK
 */
public class SystemShareHandler extends BaseShareHandler {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public SystemShareHandler(Activity activity, BiliShareConfiguration configuration, SocializeMedia media) {
        super(activity, configuration, media);
    }

    @Override
    public void share(BaseShareParam param, final SocializeListeners.ShareListener listener) throws Exception {
        if (getShareMedia() == SocializeMedia.COPY) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the title; the clip text is the title, text and link joined by
            // textOf.
            clipboard.setPrimaryClip(ClipData.newPlainText(param.getTitle(), textOf(param)));
            listener.onSuccess(getShareMedia(), 200);
            return;
        }
        if (getShareMedia() == SocializeMedia.QQ
                && activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE) == null) {
            throw new UnSupportedException("未安装QQ");
        }
        if (param instanceof ShareParamImage) {
            loadBitmap(imageOf(param), bitmap -> send(imageIntent(bitmap, param), listener));
        } else {
            send(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, textOf(param)), listener);
        }
    }

    private Intent imageIntent(Bitmap bitmap, BaseShareParam param) {
        // insertImage adds the picture to the device's media store and returns its URI string, or
        // null on failure.
        String uri = bitmap == null ? null
                : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, param.getTitle(), param.getContent());
        if (uri == null) {
            return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, textOf(param));
        }
        return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
    }

    private void send(Intent intent, SocializeListeners.ShareListener listener) {
        if (getShareMedia() == SocializeMedia.QQ) {
            // Targets QQ directly, without a chooser.
            activity.startActivity(intent.setPackage(QQ_PACKAGE));
        } else {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }
        listener.onSuccess(getShareMedia(), 200);
    }
}
