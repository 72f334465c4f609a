package com.dramedex.jnzx.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.contribute.model.CColumn;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.model.Column;

import java.util.List;

/**
 * 模块中的一个栏目 (config/module/{module}): 来源 HOGE 为新闻栏目, UED / UED_MY 为投递栏目
 */
public class ColumnVo implements IColumn, Parcelable {
    public String name;
    public int columnid;
    public ColumnSource source;
    public List<Button> buttons;
    public int styleid;
    public int hideend;

    public ColumnVo() {
    }

    protected ColumnVo(Parcel in) {
        name = in.readString();
        columnid = in.readInt();
        // Reverses the ordinal encoding of writeToParcel: -1 gives null, any other value indexes
        // ColumnSource.values(). Reordering or inserting ColumnSource constants changes which
        // constant an already written ordinal maps to.
        int s = in.readInt();
        source = s < 0 ? null : ColumnSource.values()[s];
        // Read with Button.CREATOR to match writeTypedList on the write side; a null list written
        // there comes back as null.
        buttons = in.createTypedArrayList(Button.CREATOR);
        styleid = in.readInt();
        hideend = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(columnid);
        dest.writeInt(source == null ? -1 : source.ordinal());
        dest.writeTypedList(buttons);
        dest.writeInt(styleid);
        dest.writeInt(hideend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColumnVo> CREATOR = new Creator<ColumnVo>() {
        @Override
        public ColumnVo createFromParcel(Parcel in) {
            return new ColumnVo(in);
        }

        @Override
        public ColumnVo[] newArray(int size) {
            return new ColumnVo[size];
        }
    };

    /**
     * 新闻栏目 (NewsListDelegate)
     */
    public static Column getHogeColumn(ColumnVo columnVo) {
        // Copies name, id, styleid, hideend and buttons onto a new Column; source is not carried
        // over.
        Column column = new Column(columnVo.name, columnVo.columnid);
        column.setStyleid(columnVo.styleid);
        column.setHideend(columnVo.hideend);
        column.setButtons(columnVo.buttons);
        return column;
    }

    /**
     * 投递栏目 (ContributeListDelegate)
     */
    public static CColumn getUedColumn(ColumnVo columnVo) {
        // Only the id and the name, as title, reach the CColumn; styleid, hideend, buttons and
        // source are left behind.
        CColumn column = new CColumn();
        column.setId(columnVo.columnid);
        column.setTitle(columnVo.name);
        return column;
    }

    @Override
    public ColumnSource getIColumnType() {
        return source;
    }

    @Override
    public int getIColumnId() {
        return columnid;
    }

    @Override
    public String getIColumnName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColumnid() {
        return columnid;
    }

    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }

    public ColumnSource getSource() {
        return source;
    }

    public void setSource(ColumnSource source) {
        this.source = source;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public int getStyleid() {
        return styleid;
    }

    public int getHideend() {
        return hideend;
    }
}
