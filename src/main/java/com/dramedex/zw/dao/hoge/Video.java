/*
 * Parcelable holder of one video's URL, cover picture and pixel size. writeToParcel and the Parcel
 * constructor handle the four fields in the same order, and the round trip depends on that order.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.lib.Pic;

/**
 * 一个视频: 播放地址 vurl, 封面 indexpic, 宽高(用作宽高比)
 */
public class Video implements Parcelable {
    public String vurl;
    public Pic indexpic;
    public int width;
    public int height;

    public Video() {
    }

    public String getVUrl() {
        return vurl;
    }

    public Pic getIndexpic() {
        return indexpic;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected Video(Parcel in) {
        vurl = in.readString();
        // Pic is read with its own class loader, matching writeParcelable below, which also
        // carries a null cover through as null.
        indexpic = in.readParcelable(Pic.class.getClassLoader());
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here has to stay URL, picture, width, height to match the Parcel constructor.
        dest.writeString(vurl);
        dest.writeParcelable(indexpic, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
