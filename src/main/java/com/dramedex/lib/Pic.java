/*
 * Describes one image as four path parts (host, dir, filepath, filename) plus a caption, and joins
 * them into an original URL or a sized crop URL. Null, empty or literal "null" parts are dropped
 * during joining. The class can travel through a Parcel, and it serves the image interface by
 * returning the caption and the original URL.
 */
package com.dramedex.lib;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dramedex.lib.image.InterfaceImage;

/**
 * 代表一个图片对象，访问路径：{@linkplain Pic#host}{@linkplain Pic#dir}{@linkplain Pic#filepath}{@linkplain Pic#filename}
 */
public class Pic implements Parcelable, InterfaceImage {
    /**
     * All five fields are public and settable, so the URLs are rebuilt on every call rather than
     * cached.
     */
    public String host;
    public String dir;
    public String filepath;
    public String filename;
    public String brief;

    /**
     * Joining null with + would insert the text "null", so null, "" and the string "null" all
     * become "".
     */
    public static String dealnull(String s) {
        return (TextUtils.isEmpty(s) || s.equals("null")) ? "" : s;
    }

    /**
     * Zero or negative sizes give "", which leaves that side of the "WxH" segment blank.
     */
    public static String size2string(int size) {
        return size <= 0 ? "" : String.valueOf(size);
    }

    public String getBrief() {
        return brief;
    }

    /**
     * 获得裁剪后的图片路径，不以http开头时返回原图路径
     */
    public String getCropUrl(int width, int height) {
        String url = dealnull(host) + dealnull(dir) + size2string(width) + "x" + size2string(height) + "/"
                + dealnull(filepath) + dealnull(filename);
        // If host is missing or not http, the joined string fails this check and the plain
        // original URL is returned with no size segment.
        return url.startsWith("http") ? url : getOriginUrl();
    }

    public String getDir() {
        return dir;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getHost() {
        return host;
    }

    /**
     * 获得原图的路径
     */
    public String getOriginUrl() {
        return dealnull(host) + dealnull(dir) + dealnull(filepath) + dealnull(filename);
    }

    @Override
    public String if_title() {
        return brief;
    }

    @Override
    public String if_url() {
        return getOriginUrl();
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Pic(Parcel); swapping any two lines would
        // load the values into the wrong fields.
        dest.writeString(this.host);
        dest.writeString(this.dir);
        dest.writeString(this.filepath);
        dest.writeString(this.filename);
        dest.writeString(this.brief);
    }

    public Pic() {
    }

    public Pic(Parcel in) {
        this.host = in.readString();
        this.dir = in.readString();
        this.filepath = in.readString();
        this.filename = in.readString();
        this.brief = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild Pic instances and arrays on the receiving
     * side.
     */
    public static final Parcelable.Creator<Pic> CREATOR = new Parcelable.Creator<Pic>() {
        @Override
        public Pic createFromParcel(Parcel source) {
            return new Pic(source);
        }

        @Override
        public Pic[] newArray(int size) {
            return new Pic[size];
        }
    };

}
