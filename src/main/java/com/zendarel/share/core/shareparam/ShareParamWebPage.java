/*
 * Web-page share with title, text, link and an optional thumbnail set through setThumb.
 */
package com.zendarel.share.core.shareparam;

import android.os.Parcel;

/**
 * 分享网页，可带缩略图
 */
public class ShareParamWebPage extends BaseShareParam {

    /**
     * Null when not set; the handlers then share without a picture.
     */
    private ShareImage thumb;

    /**
     * WxShareHandler sends the link as a web page object with this title; the system handler sends
     * the title, text and link as one text.
     */
    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    protected ShareParamWebPage(Parcel in) {
        super(in);
        // Read after the base fields, in the order writeToParcel writes them.
        thumb = in.readParcelable(ShareImage.class.getClassLoader());
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(thumb, flags);
    }

    public static final Creator<ShareParamWebPage> CREATOR = new Creator<ShareParamWebPage>() {
        @Override
        public ShareParamWebPage createFromParcel(Parcel in) {
            return new ShareParamWebPage(in);
        }

        @Override
        public ShareParamWebPage[] newArray(int size) {
            return new ShareParamWebPage[size];
        }
    };
}
