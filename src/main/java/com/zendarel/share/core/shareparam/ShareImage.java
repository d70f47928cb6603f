/*
 * Picture for a share from one of three sources, each set by its own constructor;
 * BaseShareHandler.loadBitmap tries the URL first, then the resource id, then the file path.
 */
package com.zendarel.share.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 分享用的图片：网络地址、资源 id 或本地文件，三者取一
 */
public class ShareImage implements Parcelable {

    private String netImageUrl;
    /**
     * 0 means no resource; the other two fields stay null when unused.
     */
    private int resId;
    private String localPath;

    public ShareImage(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }

    public ShareImage(int resId) {
        this.resId = resId;
    }

    public ShareImage(File file) {
        // Only the absolute path is stored, not the File object.
        this.localPath = file.getAbsolutePath();
    }

    protected ShareImage(Parcel in) {
        // The field order must match writeToParcel: URL, resource id, path.
        netImageUrl = in.readString();
        resId = in.readInt();
        localPath = in.readString();
    }

    public boolean isNetImage() {
        return netImageUrl != null;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public int getResId() {
        return resId;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(netImageUrl);
        dest.writeInt(resId);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; readParcelable in the share params uses it to rebuild the picture.
     */
    public static final Creator<ShareImage> CREATOR = new Creator<ShareImage>() {
        @Override
        public ShareImage createFromParcel(Parcel in) {
            return new ShareImage(in);
        }

        @Override
        public ShareImage[] newArray(int size) {
            return new ShareImage[size];
        }
    };
}
