/*
 * Parcelable wrapper of a video news item's brief and its Video. The Video is nested with
 * writeParcelable, so Video's own writeToParcel and CREATOR handle its inner fields.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频新闻的详情: 简介与视频
 */
public class VideoWrap implements Parcelable {
    public String brief;
    public Video video;

    public VideoWrap() {
    }

    public String getBrief() {
        return brief;
    }

    public Video getVideo() {
        return video;
    }

    protected VideoWrap(Parcel in) {
        brief = in.readString();
        // Read order matches writeToParcel: brief first, then the nested video, which may be null.
        video = in.readParcelable(Video.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brief);
        dest.writeParcelable(video, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoWrap> CREATOR = new Creator<VideoWrap>() {
        @Override
        public VideoWrap createFromParcel(Parcel in) {
            return new VideoWrap(in);
        }

        @Override
        public VideoWrap[] newArray(int size) {
            return new VideoWrap[size];
        }
    };
}
