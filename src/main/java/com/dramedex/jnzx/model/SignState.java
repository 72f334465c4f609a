/*
 * Holds one activity's arrival and leave states and button labels, and passes them between
 * components as a Parcelable. The boxed Integer fields are written with writeValue, so a null
 * survives the round trip. Reading must follow the write order exactly. Only leave has a setter,
 * so it is the one field callers can change after construction besides the public fields.
 */
package com.dramedex.jnzx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个活动的签到/请假状态. reach, leave: 1 可操作, 2 已完成, 0 不可操作; rbtn, lbtn 为两个按钮的文字
 */
public class SignState implements Parcelable {
    public Integer id;
    public String name;
    public Integer reach;
    public Integer leave;
    public String rbtn;
    public String lbtn;

    public SignState() {
    }

    protected SignState(Parcel in) {
        // readValue returns whatever Integer or null was written here; the cast fails only if
        // something of another type was written at this position.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        reach = (Integer) in.readValue(Integer.class.getClassLoader());
        leave = (Integer) in.readValue(Integer.class.getClassLoader());
        rbtn = in.readString();
        lbtn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(reach);
        dest.writeValue(leave);
        dest.writeString(rbtn);
        dest.writeString(lbtn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignState> CREATOR = new Creator<SignState>() {
        @Override
        public SignState createFromParcel(Parcel in) {
            return new SignState(in);
        }

        @Override
        public SignState[] newArray(int size) {
            return new SignState[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getReach() {
        return reach;
    }

    public Integer getLeave() {
        return leave;
    }

    public void setLeave(Integer leave) {
        this.leave = leave;
    }

    public String getRbtn() {
        return rbtn;
    }

    public String getLbtn() {
        return lbtn;
    }
}
