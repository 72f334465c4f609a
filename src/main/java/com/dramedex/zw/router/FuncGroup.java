/*
 * Describes one block of function entries: its id, name, image as a URL or drawable resource,
 * layout type, FuncItem list, and header and footer text. It moves this data through Android
 * parcels. writeToParcel and the Parcel constructor handle fields in the same order because a
 * Parcel is read back by position, so changing one side without the other shifts every later
 * field.
 */
package com.dramedex.zw.router;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块实体
 */

public class FuncGroup implements Parcelable {

    public static final Creator<FuncGroup> CREATOR = new Creator<FuncGroup>() {
        @Override
        public FuncGroup createFromParcel(Parcel in) {
            return new FuncGroup(in);
        }

        @Override
        public FuncGroup[] newArray(int size) {
            return new FuncGroup[size];
        }
    };

    public Integer id;


    public String name;


    public String jpg;


    public Integer jpgRes;


    public FuncsViewType type;

    public List<FuncItem> funcs;

    public String header;
    public String footer;


    public FuncGroup() {
    }

    public FuncGroup(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        int tmpType = in.readInt();

        // -1 stands for a null type; any other value is an ordinal index into FuncsViewType, so
        // writer and reader need the same constant order.
        type = tmpType == -1 ? null : FuncsViewType.values()[tmpType];
        // A fresh list is created before reading, so an unparcelled group always has a non-null
        // funcs.
        funcs = new ArrayList<>();
        // Elements are restored using the FuncItem class loader.
        in.readList(funcs, FuncItem.class.getClassLoader());
        jpg = in.readString();
        jpgRes = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        header = in.readString();
        footer = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeInt, keeps a null id, and readValue in the constructor reads it
        // back.
        dest.writeValue(id);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeList(funcs);
        dest.writeString(jpg);
        dest.writeValue(jpgRes);
        dest.writeString(name);
        dest.writeString(header);
        dest.writeString(footer);
    }

    public String getFooter() {
        return footer;
    }

    public List<FuncItem> getFuncs() {
        return funcs;
    }

    public String getHeader() {
        return header;
    }

    public Integer getId() {
        return id;
    }

    public String getJpg() {
        return jpg;
    }

    public Integer getJpgRes() {
        return jpgRes;
    }

    public String getName() {
        return name;
    }

    public FuncsViewType getType() {
        return type;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setFuncs(List<FuncItem> funcs) {
        this.funcs = funcs;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public void setJpgRes(Integer jpgRes) {
        this.jpgRes = jpgRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(FuncsViewType type) {
        this.type = type;
    }
}
