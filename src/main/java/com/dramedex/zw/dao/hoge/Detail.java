/*
 * Carries one detail item with its id, holding any mix of a news entry, an article, a video
 * wrapper and a picture set. It passes between components as a Parcelable, reading and writing the
 * same field order.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

//a detail bean wrapping vary type data
@Data
public class Detail implements Parcelable {
    public Long id;
    public News news;
    public Article article;
    public VideoWrap vod;
    public Tuji tuji;

    public Detail() {
    }

    public Detail(Parcel in) {
        // readValue keeps a null id intact, which a plain readLong could not.
        id = (Long) in.readValue(Long.class.getClassLoader());
        news = in.readParcelable(News.class.getClassLoader());
        article = in.readParcelable(Article.class.getClassLoader());
        vod = in.readParcelable(VideoWrap.class.getClassLoader());
        tuji = in.readParcelable(Tuji.class.getClassLoader());
    }

    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        // writeParcelable accepts null, so any of the four nested objects may be absent.
        dest.writeParcelable(news, flags);
        dest.writeParcelable(article, flags);
        dest.writeParcelable(vod, flags);
        dest.writeParcelable(tuji, flags);
    }
}
