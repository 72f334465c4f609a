/*
 * Holds one notice as received, together with its read state, and passes it between Android
 * components as a Parcelable. Apart from state, the fields have only getters. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.dramedex.zw.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知公告. link 为跳转类型(news|sign|proposal|mycontrb|group|remote), target 为跳转目标, btn 为跳转按钮的文字;
 * state 为是否已读; send_time 为毫秒
 */
public class Notice implements Parcelable {
    public Integer id;
    public Integer cid;
    public String title;
    public String content;
    /**
     * Primitive, so a missing value is 0 rather than null.
     */
    public long send_time;
    public String link;
    public Integer target;
    public String btn;
    /**
     * The only field with a setter, so it can change after the notice is built.
     */
    public boolean state;

    public Notice() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getCid() {
        return cid;
    }

    public boolean cidEq(int cid) {
        // Returns false when cid is null. Otherwise the Integer is unboxed and compared by value,
        // so cidEq(5) is true only when cid holds 5.
        return this.cid != null && this.cid == cid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getSend_time() {
        return send_time;
    }

    public String getLink() {
        return link;
    }

    public Integer getTarget() {
        return target;
    }

    /**
     * 有跳转链接和目标时才显示跳转按钮
     */
    public boolean hasTarget() {
        return link != null && target != null;
    }

    public String getBtn() {
        return btn;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * Reads in the order writeToParcel writes. id, cid and target use readValue so that null
     * survives, and state comes back from one byte, where any nonzero value means true.
     */
    protected Notice(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        cid = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        send_time = in.readLong();
        link = in.readString();
        target = (Integer) in.readValue(Integer.class.getClassLoader());
        btn = in.readString();
        state = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(cid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(send_time);
        dest.writeString(link);
        dest.writeValue(target);
        dest.writeString(btn);
        dest.writeByte((byte) (state ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild notices and arrays from a Parcel.
     */
    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
