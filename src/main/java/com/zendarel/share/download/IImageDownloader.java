/*
 * Contract for downloading an image URL to a file path, reporting start, success with the path, or
 * a failure message.
 */
package com.zendarel.share.download;

import android.content.Context;

import com.zendarel.share.core.error.ShareException;

public interface IImageDownloader {

    void download(Context context, String urlString, String filepath, OnImageDownloadListener listener) throws ShareException;

    interface OnImageDownloadListener {
        void onStart();

        void onSuccess(String filepath);

        void onFailed(String errmsg);
    }
}
