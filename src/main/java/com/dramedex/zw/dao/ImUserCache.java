/*
 * Plain row object for the IM_USER_CACHE table. ImUserCacheDao fills it through the seven-argument
 * constructor or through the setters. It also travels between Android components as a Parcelable,
 * where writeToParcel and the Parcel constructor walk the same seven fields in the same order.
 * equals and hashCode cover all seven fields, so two instances match only when every column value
 * matches.
 */
package com.dramedex.zw.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 通讯录用户缓存(表 IM_USER_CACHE). level 形如 "2:常委", levelid 为其数字;
 * party, sector 各为一个联系人分类(ContactItem 的 type)的列, ImVoUtil 按列名查询
 */
public class ImUserCache implements Parcelable {
    /**
     * Row key. It is null before the first insert and is then set by the DAO from the new row id.
     */
    public Long id;
    public String name;
    public String jpg;
    public String level;
    /**
     * Boxed so that a NULL LEVELID column reads back as null rather than 0.
     */
    public Integer levelid;
    public String party;//按党派
    public String sector;//按界别

    public ImUserCache() {
    }

    /**
     * Leaves level, levelid, party and sector null.
     */
    public ImUserCache(Long id, String name, String jpg) {
        this.id = id;
        this.name = name;
        this.jpg = jpg;
    }

    public ImUserCache(Long id, String name, String jpg, String level, Integer levelid, String party, String sector) {
        this.id = id;
        this.name = name;
        this.jpg = jpg;
        this.level = level;
        this.levelid = levelid;
        this.party = party;
        this.sector = sector;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJpg() {
        return jpg;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public Integer getLevelid() {
        return levelid;
    }

    public void setLevelid(Integer levelid) {
        this.levelid = levelid;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImUserCache)) return false;
        ImUserCache that = (ImUserCache) o;
        return Objects.equals(id, that.id) && Objects.equals(name, that.name) && Objects.equals(jpg, that.jpg)
                && Objects.equals(level, that.level) && Objects.equals(levelid, that.levelid)
                && Objects.equals(party, that.party) && Objects.equals(sector, that.sector);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(id, name, jpg, level, levelid, party, sector);
    }

    @Override
    public String toString() {
        // Only id, name and level are printed.
        return "ImUserCache{id=" + id + ", name=" + name + ", level=" + level + "}";
    }

    /**
     * Must read in exactly the order writeToParcel writes. id and levelid go through readValue so
     * that a null survives the round trip, while readString already carries null.
     */
    protected ImUserCache(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        jpg = in.readString();
        level = in.readString();
        levelid = (Integer) in.readValue(Integer.class.getClassLoader());
        party = in.readString();
        sector = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(jpg);
        dest.writeString(level);
        dest.writeValue(levelid);
        dest.writeString(party);
        dest.writeString(sector);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ImUserCache> CREATOR = new Creator<ImUserCache>() {
        @Override
        public ImUserCache createFromParcel(Parcel in) {
            return new ImUserCache(in);
        }

        @Override
        public ImUserCache[] newArray(int size) {
            return new ImUserCache[size];
        }
    };
}
