package com.dramedex.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One labelled row of a detail list, as the server sends it: key (the field name used when the
 * value is modified), label and content.
 */
public class ItemInfo implements Parcelable {
    public String key;
    public String label;
    public String content;

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ItemInfo(Parcel).
        dest.writeString(this.key);
        dest.writeString(this.label);
        dest.writeString(this.content);
    }

    public ItemInfo() {
    }

    public ItemInfo(Parcel in) {
        this.key = in.readString();
        this.label = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ItemInfo> CREATOR = new Parcelable.Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel source) {
            return new ItemInfo(source);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
}
