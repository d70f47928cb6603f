/*
 * Share of a single picture; title, text and link start null, and the picture is set afterwards
 * through setImage.
 */
package com.zendarel.share.core.shareparam;

import android.os.Parcel;

/**
 * 只分享一张图片
 */
public class ShareParamImage extends BaseShareParam {

    private ShareImage image;

    /**
     * With no title or text, a system share that falls back to text sends an empty string.
     */
    public ShareParamImage() {
        super(null, null, null);
    }

    protected ShareParamImage(Parcel in) {
        super(in);
        // Read after the base fields, matching writeToParcel; a null picture written by
        // writeParcelable reads back as null.
        image = in.readParcelable(ShareImage.class.getClassLoader());
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(image, flags);
    }

    public static final Creator<ShareParamImage> CREATOR = new Creator<ShareParamImage>() {
        @Override
        public ShareParamImage createFromParcel(Parcel in) {
            return new ShareParamImage(in);
        }

        @Override
        public ShareParamImage[] newArray(int size) {
            return new ShareParamImage[size];
        }
    };
}
