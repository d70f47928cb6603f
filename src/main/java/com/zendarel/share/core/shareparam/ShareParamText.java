/*
 * Text-only share: title and text, with the link always null and no fields beyond the base ones in
 * its Parcel.
 */
package com.zendarel.share.core.shareparam;

import android.os.Parcel;

/**
 * 分享纯文字
 */
public class ShareParamText extends BaseShareParam {

    public ShareParamText(String title, String content) {
        // With no link, textOf gives just the title and text.
        super(title, content, null);
    }

    protected ShareParamText(Parcel in) {
        super(in);
    }

    public static final Creator<ShareParamText> CREATOR = new Creator<ShareParamText>() {
        @Override
        public ShareParamText createFromParcel(Parcel in) {
            return new ShareParamText(in);
        }

        @Override
        public ShareParamText[] newArray(int size) {
            return new ShareParamText[size];
        }
    };
}
