/*
 * Group record that crosses Android component boundaries as a Parcelable. The Parcel constructor
 * and writeToParcel handle the same nine fields in the same order, and CREATOR rebuilds instances
 * from a Parcel. pid goes through writeValue/readValue so that a null parent id survives the round
 * trip. The String fields go through writeString/readString, which also carry null.
 */
package com.dramedex.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组 (im/groups): id 即融云群组 id
 */
public class ImGroup implements Parcelable {
    public String id;
    public Integer pid;
    public String name;
    public String jpg;
    public String startdate;//开始时间
    public String enddate;//结束时间
    public String brief;//简介
    public String demand;//要求
    public String peroration;//结语

    public ImGroup() {
    }

    public ImGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected ImGroup(Parcel in) {
        id = in.readString();
        pid = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        jpg = in.readString();
        startdate = in.readString();
        enddate = in.readString();
        brief = in.readString();
        demand = in.readString();
        peroration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in ImGroup(Parcel).
        dest.writeString(id);
        // writeValue rather than writeInt, because pid is a boxed Integer that may be null;
        // writeInt would fail on unboxing.
        dest.writeValue(pid);
        dest.writeString(name);
        dest.writeString(jpg);
        dest.writeString(startdate);
        dest.writeString(enddate);
        dest.writeString(brief);
        dest.writeString(demand);
        dest.writeString(peroration);
    }

    @Override
    public int describeContents() {
        // None of the fields hold file descriptors, so no content flags are reported.
        return 0;
    }

    public static final Creator<ImGroup> CREATOR = new Creator<ImGroup>() {
        @Override
        public ImGroup createFromParcel(Parcel in) {
            return new ImGroup(in);
        }

        @Override
        public ImGroup[] newArray(int size) {
            return new ImGroup[size];
        }
    };

    public String getId() {
        return id;
    }

    public Integer getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getJpg() {
        return jpg;
    }

    public String getstartdate() {
        return startdate;
    }

    public String getenddate() {
        return enddate;
    }

    public String getBrief() {
        return brief;
    }

    public String getDemand() {
        return demand;
    }

    public String getPeroration() {
        return peroration;
    }
}
