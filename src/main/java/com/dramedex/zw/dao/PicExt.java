/*
 * Adds a nullable Long key to the fields inherited from Pic, so a picture can be stored as a
 * PIC_EXT row by PicExtDao and still travel as a Parcelable.
 */
package com.dramedex.zw.dao;

import android.os.Parcel;

import com.dramedex.lib.Pic;

/**
 * 可存入数据库的图片(菜单图标等): Pic 加上 id
 */
public class PicExt extends Pic {
    /**
     * Null until inserted; PicExtDao then writes the new row id here.
     */
    public Long id;

    public PicExt() {
    }

    public PicExt(Long id, String host, String dir, String filepath, String filename, String brief) {
        this.id = id;
        this.host = host;
        this.dir = dir;
        this.filepath = filepath;
        this.filename = filename;
        this.brief = brief;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PicExt)) return false;
        PicExt p = (PicExt) o;
        // Equal only when id, getOriginUrl() and brief all match. hashCode uses just id and
        // getOriginUrl(), which stays consistent because equal objects share both.
        return java.util.Objects.equals(id, p.id) && getOriginUrl().equals(p.getOriginUrl())
                && java.util.Objects.equals(brief, p.brief);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, getOriginUrl());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is appended after Pic's own fields, and the Parcel constructor reads them back in
        // that same order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
    }

    public PicExt(Parcel in) {
        super(in);
        id = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<PicExt> CREATOR = new Creator<PicExt>() {
        @Override
        public PicExt createFromParcel(Parcel source) {
            return new PicExt(source);
        }

        @Override
        public PicExt[] newArray(int size) {
            return new PicExt[size];
        }
    };
}
