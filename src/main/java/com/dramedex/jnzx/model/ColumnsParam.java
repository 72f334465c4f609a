/*
 * Carries the arguments of a columns page, a title and its column list plus an optional Democracy
 * or Study, across components as a Parcelable. The Parcel constructor must read the four fields in
 * the order writeToParcel writes them. The public constructor sets only title and columns, so
 * democracy and study stay null unless a setter fills them before the object is parcelled.
 */
package com.dramedex.jnzx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.hoge.model.Study;
import com.dramedex.jnzx.democracy.Democracy;

import java.util.List;

/**
 * 栏目页的参数: 标题与栏目; 民主评议或学习专题时另带其信息, 显示在栏目上方
 */
public class ColumnsParam implements Parcelable {
    public String title;
    public List<ColumnVo> columnVoList;
    public Democracy democracy;
    public Study study;

    public ColumnsParam(String title, List<ColumnVo> columnVoList) {
        this.title = title;
        this.columnVoList = columnVoList;
    }

    protected ColumnsParam(Parcel in) {
        title = in.readString();
        columnVoList = in.createTypedArrayList(ColumnVo.CREATOR);
        // Each nested object is rebuilt with its own class's class loader; a null written by
        // writeParcelable reads back as null.
        democracy = in.readParcelable(Democracy.class.getClassLoader());
        study = in.readParcelable(Study.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Each ColumnVo is written through its own writeToParcel, which ColumnVo.CREATOR reverses
        // when the list is read.
        dest.writeTypedList(columnVoList);
        dest.writeParcelable(democracy, flags);
        dest.writeParcelable(study, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColumnsParam> CREATOR = new Creator<ColumnsParam>() {
        @Override
        public ColumnsParam createFromParcel(Parcel in) {
            return new ColumnsParam(in);
        }

        @Override
        public ColumnsParam[] newArray(int size) {
            return new ColumnsParam[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public List<ColumnVo> getColumnVoList() {
        return columnVoList;
    }

    public Democracy getDemocracy() {
        return democracy;
    }

    public void setDemocracy(Democracy democracy) {
        this.democracy = democracy;
    }

    public Study getStudy() {
        return study;
    }

    public void setStudy(Study study) {
        this.study = study;
    }
}
