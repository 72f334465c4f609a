package com.dramedex.contribute.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 投递栏目页参数: 标题和栏目; 栏目为空时由页面向服务端请求
 */
public class ContributeColumnsParam implements Parcelable {
    public String title;
    public List<CColumn> cColumns;

    public ContributeColumnsParam(String title, List<CColumn> cColumns) {
        this.title = title;
        this.cColumns = cColumns;
    }

    public String getTitle() {
        return title;
    }

    public List<CColumn> getcColumns() {
        return cColumns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(cColumns);
    }

    protected ContributeColumnsParam(Parcel in) {
        title = in.readString();
        cColumns = in.createTypedArrayList(CColumn.CREATOR);
    }

    public static final Creator<ContributeColumnsParam> CREATOR = new Creator<ContributeColumnsParam>() {
        @Override
        public ContributeColumnsParam createFromParcel(Parcel in) {
            return new ContributeColumnsParam(in);
        }

        @Override
        public ContributeColumnsParam[] newArray(int size) {
            return new ContributeColumnsParam[size];
        }
    };
}
