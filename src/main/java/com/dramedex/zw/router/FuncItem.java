/*
 * Represents one entry in a function block: a display name, an image given as a URL or drawable
 * resource, the FuncEnum it triggers and an optional Parcelable extra of type T. It serves its URL
 * as the grid image and round-trips through parcels. The extra's concrete type is unknown on read,
 * so its class name is written first and used to pick the class loader.
 */
package com.dramedex.zw.router;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.dramedex.zw.ibase.IGridImage;

/**
 * 模块实体
 */

public class FuncItem<T extends Parcelable> implements IGridImage, Parcelable {

    public static final Creator<FuncItem> CREATOR = new Creator<FuncItem>() {
        @Override
        public FuncItem createFromParcel(Parcel in) {
            return new FuncItem(in);
        }

        @Override
        public FuncItem[] newArray(int size) {
            return new FuncItem[size];
        }
    };

    public Integer id;

    public String name;

    public String jpg;

    public Integer jpgRes;


    public FuncEnum func;


    /**
     * Optional payload; after unparcelling, its runtime type comes from the class name stored in
     * the parcel.
     */
    public T extra;

    /**
     * Builds a local entry; id, jpg and extra stay null.
     */
    public FuncItem(String name, @DrawableRes Integer jpgRes, FuncEnum func) {
        this.name = name;
        this.jpgRes = jpgRes;
        this.func = func;
    }

    @SuppressWarnings("unchecked")
    public FuncItem(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        jpg = in.readString();
        jpgRes = (Integer) in.readValue(Integer.class.getClassLoader());
        int tmpType = in.readInt();
        // -1 means no func; other values index FuncEnum.values() by ordinal.
        func = tmpType == -1 ? null : FuncEnum.values()[tmpType];
        String className = in.readString();
        // An empty or null name means no extra was written, so reading stops here and extra stays
        // null.
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // Loads the named class only to get its class loader; if the class is missing, the
            // stack trace is printed and extra stays null.
            Class cls = Class.forName(className);
            extra = in.readParcelable(cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(jpg);
        dest.writeValue(jpgRes);
        dest.writeInt(func == null ? -1 : func.ordinal());
        dest.writeString(extra == null ? null : extra.getClass().getName());
        // the reader only consumes the parcelable when a class name was written
        if (extra != null) {
            dest.writeParcelable(extra, flags);
        }
    }

    public T getExtra() {
        return extra;
    }

    public FuncEnum getFunc() {
        return func;
    }

    @Override
    public String getGridImage() {
        return jpg;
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

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public void setFunc(FuncEnum func) {
        this.func = func;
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
}
