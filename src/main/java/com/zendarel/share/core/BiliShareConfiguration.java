/*
 * Holds the app ids, image downloader and cache directory that the share handlers read; it is
 * built once through Builder and is immutable afterwards.
 */
package com.zendarel.share.core;

import android.content.Context;

import com.zendarel.share.download.IImageDownloader;

import java.io.File;

/**
 * 分享配置：各平台的 app id、图片下载器和图片缓存目录
 */
public final class BiliShareConfiguration {

    private final String qqAppId;
    private final String wxAppId;
    private final IImageDownloader imageDownloader;
    private final File imageCacheDir;

    private BiliShareConfiguration(Builder builder) {
        qqAppId = builder.qqAppId;
        wxAppId = builder.wxAppId;
        imageDownloader = builder.imageDownloader;
        // The cache path is fixed at build time as a share_image folder under the app's cache
        // directory; the folder is not created here.
        imageCacheDir = new File(builder.context.getCacheDir(), "share_image");
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public IImageDownloader getImageDownloader() {
        return imageDownloader;
    }

    public File getImageCacheDir() {
        // The directory is created on every call, so handlers can write into it even if it has
        // been removed since; an existing directory is left as it is.
        imageCacheDir.mkdirs();
        return imageCacheDir;
    }

    public static class Builder {
        private final Context context;
        private String qqAppId;
        private String wxAppId;
        /**
         * Stays null if not set; BaseShareHandler.loadBitmap then catches the failure and carries
         * on without an image.
         */
        private IImageDownloader imageDownloader;

        public Builder(Context context) {
            // Keeps the application context; the argument must not be null.
            this.context = context.getApplicationContext();
        }

        public Builder imageDownloader(IImageDownloader imageDownloader) {
            this.imageDownloader = imageDownloader;
            return this;
        }

        public Builder qq(String appId) {
            qqAppId = appId;
            return this;
        }

        public Builder weixin(String appId) {
            wxAppId = appId;
            return this;
        }

        public BiliShareConfiguration build() {
            return new BiliShareConfiguration(this);
        }
    }
}
