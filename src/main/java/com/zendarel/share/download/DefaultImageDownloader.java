/*
 * Downloads a URL to a file on a new thread for each call and reports the result on the main
 * thread; onStart is called before the thread starts, on the caller's thread.
 */
package com.zendarel.share.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把网络图片存到文件，结果回到主线程
 */
public class DefaultImageDownloader implements IImageDownloader {

    @Override
    public void download(Context context, final String urlString, final String filepath, final OnImageDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
                // Connecting and reading each give up after 10 seconds, which ends in onFailed.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // An HTTP error status makes getInputStream throw, which also ends in onFailed.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(filepath)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    // Copies in 8 KB chunks until the end of the stream.
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    connection.disconnect();
                }
                main.post(() -> listener.onSuccess(filepath));
            } catch (Exception e) {
                // An exception with no message is reported as the string "null".
                main.post(() -> listener.onFailed(String.valueOf(e.getMessage())));
            }
        }).start();
    }
}
