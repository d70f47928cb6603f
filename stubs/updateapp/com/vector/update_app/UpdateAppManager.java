// Stand-in for update-app's UpdateAppManager (com.vector.update_app): checks, asks, downloads and installs
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class UpdateAppManager {

    private final Activity mActivity;
    private final HttpManager mHttpManager;
    private final String mUpdateUrl;
    private final int mTopPic;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mHttpManager = builder.httpManager;
        mUpdateUrl = builder.updateUrl;
        mTopPic = builder.topPic;
    }

    /** Asks the update URL through the HttpManager; the answer is handled on the main thread. */
    public void checkNewApp(final UpdateCallback callback) {
        // Always a GET with an empty parameter map and no onBefore or onAfter call on the
        // callback, unlike the library's check.
        mHttpManager.asyncGet(mUpdateUrl, new HashMap<String, String>(), new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                mMain.post(() -> {
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate()) {
                        callback.hasNewApp(bean, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("no new version");
                    }
                });
            }

            @Override
            public void onError(String error) {
                mMain.post(() -> callback.noNewApp(error));
            }
        });
    }

    /**
     * Shows a plain AlertDialog, where the library shows its own update dialog fragment.
     */
    public void showDialog(final UpdateAppBean bean) {
        if (mActivity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage(bean.getUpdateLog())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("升级", (dialog, which) -> download(bean));
        if (mTopPic != 0) {
            ImageView top = new ImageView(mActivity);
            top.setAdjustViewBounds(true);
            top.setImageResource(mTopPic);
            builder.setView(top);
        }
        builder.show();
    }

    /**
     * Downloads in the foreground behind a ProgressDialog, where the library downloads in its own
     * service.
     */
    private void download(UpdateAppBean bean) {
        String url = bean.getApkFileUrl();
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        final ProgressDialog progress = new ProgressDialog(mActivity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setTitle("正在下载");
        mHttpManager.download(url, dir.getAbsolutePath(), fileName.isEmpty() ? "update.apk" : fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                progress.show();
            }

            @Override
            public void onProgress(float value, long total) {
                progress.setProgress((int) (value * 100));
            }

            @Override
            public void onError(String error) {
                progress.dismiss();
                Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                progress.dismiss();
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(install);
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private int topPic;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        /**
         * Builds without checking that the activity, HttpManager and update URL were set, whereas
         * the library's build throws when one is missing.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
