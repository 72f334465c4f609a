package com.dramedex.im.model.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Third-level node of the contacts tree (item type 2): one value of a ContactCategorySub, e.g.
 * "民盟" under type "party". levels is the parent ContactCategory's comma-separated levelids; the
 * users shown are those whose column named by type equals name and whose levelid is in levels.
 */
public class ContactItem implements MultiItemEntity, Parcelable {
    public String name;
    public String type;
    public String levels;

    public ContactItem(String name) {
        this.name = name;
    }

    protected ContactItem(Parcel in) {
        name = in.readString();
        type = in.readString();
        levels = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(levels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactItem> CREATOR = new Creator<ContactItem>() {
        @Override
        public ContactItem createFromParcel(Parcel in) {
            return new ContactItem(in);
        }

        @Override
        public ContactItem[] newArray(int size) {
            return new ContactItem[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
