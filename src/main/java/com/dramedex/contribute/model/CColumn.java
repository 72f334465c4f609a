package com.dramedex.contribute.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.zw.ibase.IColumn;

/**
 * 投递栏目: 服务端字段 id, title (config/contribute)
 */
public class CColumn implements IColumn, Parcelable {
    public int id;//栏目id
    public String title;//栏目名称

    public CColumn() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 投递栏目都来自 UED
     */
    @Override
    public ColumnSource getIColumnType() {
        return ColumnSource.UED;
    }

    @Override
    public int getIColumnId() {
        return id;
    }

    @Override
    public String getIColumnName() {
        return title;
    }

    @Override
    public String toString() {
        return "CColumn{id=" + id + ", title=" + title + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    protected CColumn(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    public static final Creator<CColumn> CREATOR = new Creator<CColumn>() {
        @Override
        public CColumn createFromParcel(Parcel in) {
            return new CColumn(in);
        }

        @Override
        public CColumn[] newArray(int size) {
            return new CColumn[size];
        }
    };
}
