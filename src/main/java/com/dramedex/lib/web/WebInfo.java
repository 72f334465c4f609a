package com.dramedex.lib.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plain page for the web container: a title (may be null) and the url to open.
 */
public class WebInfo implements IWeb {
    public String title;
    public String url;

    public WebInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public String getWebTitle() {
        return title;
    }

    @Override
    public String getWebUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in WebInfo(Parcel).
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    public WebInfo(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<WebInfo> CREATOR = new Parcelable.Creator<WebInfo>() {
        @Override
        public WebInfo createFromParcel(Parcel source) {
            return new WebInfo(source);
        }

        @Override
        public WebInfo[] newArray(int size) {
            return new WebInfo[size];
        }
    };
}
