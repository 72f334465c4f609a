/*
 * Holds an article body (a brief, its content text, and lists of pictures and videos) and moves it
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so both must change together.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.lib.Pic;

import java.util.List;

import lombok.Data;

@Data
public class Article implements Parcelable {
    public String brief;
    public String content;
    public List<Pic> a_pics;
    public List<Video> a_videos;

    public Article() {
    }

    public Article(Parcel in) {
        brief = in.readString();
        content = in.readString();
        // Pic.CREATOR and Video.CREATOR rebuild each list element, and a list written as null
        // comes back as null.
        a_pics = in.createTypedArrayList(Pic.CREATOR);
        a_videos = in.createTypedArrayList(Video.CREATOR);
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel parcel) {
            return new Article(parcel);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brief);
        dest.writeString(content);
        dest.writeTypedList(a_pics);
        dest.writeTypedList(a_videos);
    }
}
