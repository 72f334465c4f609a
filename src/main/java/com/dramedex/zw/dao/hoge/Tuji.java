/*
 * Parcelable holder of a gallery's picture list, written and read as a typed list so it can be
 * passed between Android components.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.lib.Pic;

import java.util.List;

/**
 * 图集新闻的详情: 各图片(含说明)
 */
public class Tuji implements Parcelable {
    public List<Pic> tuji_pics;

    public Tuji() {
    }

    public List<Pic> getTuji_pics() {
        return tuji_pics;
    }

    protected Tuji(Parcel in) {
        // Reads the list in the form writeToParcel writes it; a null list that was written comes
        // back as null, not as an empty list.
        tuji_pics = in.createTypedArrayList(Pic.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tuji_pics);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tuji> CREATOR = new Creator<Tuji>() {
        @Override
        public Tuji createFromParcel(Parcel in) {
            return new Tuji(in);
        }

        @Override
        public Tuji[] newArray(int size) {
            return new Tuji[size];
        }
    };
}
