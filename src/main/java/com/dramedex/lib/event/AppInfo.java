/*
 * Carries one app's record (appid, name, indexjpg, and the client version code, version name and
 * download URL) as a Parcelable so it can be passed through Android Parcels, for example inside a
 * VersionEvent. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order and with the same types. CREATOR exposes that constructor to the framework.
 */
package com.dramedex.lib.event;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    public int appid;
    public String name;
    public String indexjpg;
    public int client_versioncode;
    public String client_versionname;
    public String client_downloadurl;

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexjpg() {
        return indexjpg;
    }

    public void setIndexjpg(String indexjpg) {
        this.indexjpg = indexjpg;
    }

    public int getClient_versioncode() {
        return client_versioncode;
    }

    public void setClient_versioncode(int client_versioncode) {
        this.client_versioncode = client_versioncode;
    }

    public String getClient_versionname() {
        return client_versionname;
    }

    public void setClient_versionname(String client_versionname) {
        this.client_versionname = client_versionname;
    }

    public String getClient_downloadurl() {
        return client_downloadurl;
    }

    public void setClient_downloadurl(String client_downloadurl) {
        this.client_downloadurl = client_downloadurl;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: appid, name, indexjpg, version code, version name,
        // download URL. Reordering it without changing AppInfo(Parcel) makes the reads land on the
        // wrong fields.
        dest.writeInt(this.appid);
        dest.writeString(this.name);
        dest.writeString(this.indexjpg);
        dest.writeInt(this.client_versioncode);
        dest.writeString(this.client_versionname);
        dest.writeString(this.client_downloadurl);
    }

    /**
     * Leaves the ints at 0 and the strings null until the setters fill them.
     */
    public AppInfo() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; a string written as null is read back
     * as null.
     */
    public AppInfo(Parcel in) {
        this.appid = in.readInt();
        this.name = in.readString();
        this.indexjpg = in.readString();
        this.client_versioncode = in.readInt();
        this.client_versionname = in.readString();
        this.client_downloadurl = in.readString();
    }

    /**
     * The framework finds this static field by name to rebuild AppInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
