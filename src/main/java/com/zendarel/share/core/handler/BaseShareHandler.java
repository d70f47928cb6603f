/*
 * Common base of the share handlers: it holds the activity, configuration and target, joins a
 * share's title, text and link into one string, and resolves the share's picture to a Bitmap from
 * a URL, a resource or a file. Each handler is created for one share and marked disposable. The
 * activity lifecycle hooks do nothing here and are left for subclasses to override.
 */
package com.zendarel.share.core.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zendarel.share.core.BiliShareConfiguration;
import com.zendarel.share.core.SocializeListeners;
import com.zendarel.share.core.SocializeMedia;
import com.zendarel.share.core.shareparam.BaseShareParam;
import com.zendarel.share.core.shareparam.ShareImage;
import com.zendarel.share.core.shareparam.ShareParamImage;
import com.zendarel.share.core.shareparam.ShareParamWebPage;
import com.zendarel.share.download.IImageDownloader;

import java.io.File;

/**
 * 分享处理器的公共部分：一次性使用，负责把分享图片读成 Bitmap
 */
public abstract class BaseShareHandler implements IShareHandler {

    protected final Activity activity;
    protected final BiliShareConfiguration configuration;
    private final SocializeMedia media;

    protected BaseShareHandler(Activity activity, BiliShareConfiguration configuration, SocializeMedia media) {
        this.activity = activity;
        this.configuration = configuration;
        this.media = media;
    }

    /**
     * Receives the result of loadBitmap, which is null when no picture could be read.
     */
    interface OnBitmapListener {
        void onBitmap(Bitmap bitmap);
    }

    /** The thumb of a web page or the image of an image share, or null. */
    protected static ShareImage imageOf(BaseShareParam param) {
        // Other param types, such as plain text, have no picture and give null.
        if (param instanceof ShareParamWebPage) return ((ShareParamWebPage) param).getThumb();
        if (param instanceof ShareParamImage) return ((ShareParamImage) param).getImage();
        return null;
    }

    /** Reads the image, downloading a net image first; a missing or failed image gives null. */
    protected void loadBitmap(ShareImage image, final OnBitmapListener listener) {
        if (image == null) {
            listener.onBitmap(null);
        } else if (image.isNetImage()) {
            // The cache file is named by the URL's hash in hex, for example hash 255 gives ff and
            // -1 gives ffffffff, so one URL always maps to the same file and a repeat download
            // writes over it.
            String path = new File(configuration.getImageCacheDir(), Integer.toHexString(image.getNetImageUrl().hashCode())).getPath();
            try {
                configuration.getImageDownloader().download(activity, image.getNetImageUrl(), path, new IImageDownloader.OnImageDownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String filepath) {
                        // With DefaultImageDownloader this runs on the main thread; decodeFile
                        // returns null if the file is not a readable image.
                        listener.onBitmap(BitmapFactory.decodeFile(filepath));
                    }

                    @Override
                    public void onFailed(String errmsg) {
                        listener.onBitmap(null);
                    }
                });
            } catch (Exception e) {
                // Catches failures thrown before the download starts, such as a missing
                // downloader, and continues with no picture.
                listener.onBitmap(null);
            }
        } else if (image.getResId() != 0) {
            listener.onBitmap(BitmapFactory.decodeResource(activity.getResources(), image.getResId()));
        } else {
            listener.onBitmap(BitmapFactory.decodeFile(image.getLocalPath()));
        }
    }

    /** Title, text and link, one a line, leaving out the empty ones. */
    protected static String textOf(BaseShareParam param) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{param.getTitle(), param.getContent(), param.getTargetUrl()}) {
            // Null and empty parts are skipped: title "A", empty text and link "u" give "A\nu",
            // and all parts empty give an empty string.
            if (part == null || part.isEmpty()) continue;
            if (text.length() > 0) text.append('\n');
            text.append(part);
        }
        return text.toString();
    }

    @Override
    public SocializeMedia getShareMedia() {
        return media;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean isDisposable() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState, SocializeListeners.ShareListener listener) {
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, SocializeListeners.ShareListener listener) {
    }

    @Override
    public void onActivityDestroy() {
    }
}
