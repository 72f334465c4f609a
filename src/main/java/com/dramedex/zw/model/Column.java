/*
 * Data model for a column that groups Buttons, parcelable so it can travel inside a Button and
 * back. Through IColumn it exposes its id and name and a fixed source type. parentCategoryId is
 * filled in separately through its setter and takes no part in parceling.
 */
package com.dramedex.zw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.zw.ibase.IColumn;

import java.util.List;

public class Column implements Parcelable, IColumn {

    public String name;
    public int columnid;
    public int styleid;
    public List<Button> buttons;
    public int hideend;
    public int parentCategoryId;//栏目所在的categoryId

    public Column() {
    }

    /**
     * Reads name, columnid, styleid, buttons and hideend in the same order writeToParcel writes
     * them. parentCategoryId is not in the parcel, so a restored Column has it at 0.
     */
    public Column(Parcel in) {
        name = in.readString();
        columnid = in.readInt();
        styleid = in.readInt();
        // Each nested Button is rebuilt through Button.CREATOR, which reads that button's own
        // columns in turn.
        buttons = in.createTypedArrayList(Button.CREATOR);
        hideend = in.readInt();
    }

    /**
     * Builds a column from only a name and id; buttons stays null and the int fields stay 0.
     */
    public Column(String name, int columnid) {
        this.name = name;
        this.columnid = columnid;
    }

    public int getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public int getColumnid() {
        return columnid;
    }

    public int getHideend() {
        return hideend;
    }

    @Override
    public int getIColumnId() {
        return columnid;
    }

    @Override
    public String getIColumnName() {
        return name;
    }

    @Override
    public ColumnSource getIColumnType() {
        // Every Column reports ColumnSource.HOGE, whatever its data.
        return ColumnSource.HOGE;
    }

    public String getName() {
        return name;
    }

    public int getStyleid() {
        return styleid;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }

    public void setHideend(int hideend) {
        this.hideend = hideend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyleid(int styleid) {
        this.styleid = styleid;
    }

    @Override
    public String toString() {
        return "Column{" +
                "buttons=" + buttons +
                ", columnid=" + columnid +
                ", hideend=" + hideend +
                ", name='" + name + '\'' +
                ", styleid=" + styleid +
                ", parentCategoryId=" + parentCategoryId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(columnid);
        dest.writeInt(styleid);
        // The buttons list goes between styleid and hideend, so the Parcel constructor must read
        // it at that same position.
        dest.writeTypedList(buttons);
        dest.writeInt(hideend);
    }

    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
