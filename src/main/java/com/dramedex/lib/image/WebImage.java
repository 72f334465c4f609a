/*
 * InterfaceImage backed only by a URL, and Parcelable so that lists of it can travel inside
 * ImagesNum; it has no title.
 */
package com.dramedex.lib.image;

import android.os.Parcel;
import android.os.Parcelable;

public class WebImage implements InterfaceImage, Parcelable {

    public String url;

    public WebImage(String url) {
        this.url = url;
    }

    @Override
    public String if_url() {
        return url;
    }

    @Override
    public String if_title() {
        // No title is stored, so callers must handle null here.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only url is parcelled, and WebImage(Parcel) reads that single string back.
        dest.writeString(this.url);
    }

    public WebImage(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<WebImage> CREATOR = new Parcelable.Creator<WebImage>() {
        @Override
        public WebImage createFromParcel(Parcel source) {
            return new WebImage(source);
        }

        @Override
        public WebImage[] newArray(int size) {
            return new WebImage[size];
        }
    };
}
