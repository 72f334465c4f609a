/*
 * Data model for one button entry that serves as a grid cell through IGridText (jpg and name), as
 * a web target through IWeb (name and url), and as a Parcelable. A button may carry a list of
 * Column, and each Column may hold its own Buttons, so parceling recurses through that tree via
 * the two CREATOR objects. The BUTTON_* constants are type codes that this class never reads
 * itself.
 */
package com.dramedex.zw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.lib.web.IWeb;
import com.dramedex.zw.ibase.IGridText;

import java.util.List;

public class Button implements IWeb, IGridText, Parcelable {

    public static final int BUTTON_WEB = 1;
    public static final int BUTTON_COLUMN_LIST = 2;
    public static final int BUTTON_APP = 3;
    public static final int BUTTON_SUB_CVS_LIST = 11;
    public static final int BUTTON_IM_USERS = 12;
    public static final int BUTTON_IM_GROUPS = 13;

    public int id;
    public String name;
    public int categoryid;
    public String bundleid;
    public int channelid;
    public String jpg;
    public String url;
    public List<Column> columns;
    public Button() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public Button(Parcel in) {
        id = in.readInt();
        name = in.readString();
        categoryid = in.readInt();
        bundleid = in.readString();
        channelid = in.readInt();
        jpg = in.readString();
        url = in.readString();
        // Each Column is rebuilt through Column.CREATOR, which in turn reads that column's buttons
        // back through Button.CREATOR.
        columns = in.createTypedArrayList(Column.CREATOR);
    }

    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel in) {
            return new Button(in);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    public String getBundleid() {
        return bundleid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public int getChannelid() {
        return channelid;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * The grid image is the jpg field, and the grid text below is name.
     */
    @Override
    public String getGridImage() {
        return jpg;
    }

    @Override
    public String getGridText() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getJpg() {
        return jpg;
    }

    public String getName() {
        return name;
    }

    /**
     * The web title reuses name, the same value shown as grid text.
     */
    @Override
    public String getWebTitle() {
        return name;
    }

    @Override
    public String getWebUrl() {
        return url;
    }

    public void setBundleid(String bundleid) {
        this.bundleid = bundleid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Button{" +
                "bundleid='" + bundleid + '\'' +
                ", categoryid=" + categoryid +
                ", channelid=" + channelid +
                ", columns=" + columns +
                ", id=" + id +
                ", jpg='" + jpg + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parceled contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(categoryid);
        dest.writeString(bundleid);
        dest.writeInt(channelid);
        dest.writeString(jpg);
        dest.writeString(url);
        // writeTypedList writes the column count and then each Column; a null list is restored as
        // null by createTypedArrayList, not as an empty list.
        dest.writeTypedList(columns);
    }
}
