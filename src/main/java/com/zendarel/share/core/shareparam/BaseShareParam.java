/*
 * Common title, text and link of every share type, written to and read from a Parcel.
 */
package com.zendarel.share.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容的基类：标题、文字和链接
 */
public abstract class BaseShareParam implements Parcelable {

    protected String title;
    protected String content;
    protected String targetUrl;

    protected BaseShareParam(String title, String content, String targetUrl) {
        this.title = title;
        this.content = content;
        this.targetUrl = targetUrl;
    }

    /**
     * Reads in the same order that writeToParcel writes; subclasses read their own fields after
     * these, matching their writeToParcel, which calls super first.
     */
    protected BaseShareParam(Parcel in) {
        title = in.readString();
        content = in.readString();
        targetUrl = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(targetUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored.
        return 0;
    }
}
