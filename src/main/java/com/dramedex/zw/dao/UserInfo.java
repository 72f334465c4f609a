/*
 * Holds the signed-in user's profile, flags and tokens. UserInfoDao stores it as a table row, and
 * it passes between Android components as a Parcelable. equals compares every field, with voEquals
 * supplying phone, name, work and jpg; voEquals can also be called on its own to compare just
 * those four. getJpg(width, height) derives a resized avatar link from jpg. writeToParcel and the
 * Parcel constructor walk the fourteen fields in the same order.
 */
package com.dramedex.zw.dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dramedex.lib.Pic;

import java.util.Objects;

/**
 * 登录用户信息, 由 UserUtil 存在 USER_INFO 表中(只存一行); 服务端字段: id, phone, name, work, jpg, sex, age,
 * address, mail, member, reviewer, imperm, im_token, token
 */
public class UserInfo implements Parcelable {
    /**
     * Null until inserted; the DAO then stores the new row id here.
     */
    public Long id;
    public String phone;
    public String name;
    public String work;
    public String jpg;//头像链接
    public String sex;
    public String age;
    public String address;
    public String mail;
    /**
     * The three flags are primitive, so an unset flag is false rather than null, and their columns
     * are always written.
     */
    public boolean member;//是否委员
    public boolean reviewer;//是否审核人
    public boolean imperm;//是否有即时通讯权限
    public String im_token;//融云token
    public String token;//用户token, 保存时写入 SpType.USER_TOKEN

    public UserInfo() {
    }

    public UserInfo(Long id, String phone, String name, String work, String jpg, String sex, String age,
                    String address, String mail, boolean member, boolean reviewer, boolean imperm,
                    String im_token, String token) {
        this.id = id;
        this.phone = phone;
        this.name = name;
        this.work = work;
        this.jpg = jpg;
        this.sex = sex;
        this.age = age;
        this.address = address;
        this.mail = mail;
        this.member = member;
        this.reviewer = reviewer;
        this.imperm = imperm;
        this.im_token = im_token;
        this.token = token;
    }

    /**
     * Returns the same value as getImperm().
     */
    public boolean hasImPerm() {
        return imperm;
    }

    /**
     * 只比较展示用的字段: phone, name, work, jpg
     */
    public boolean voEquals(UserInfo o) {
        // Null-safe on both sides: a null argument gives false, and TextUtils.equals treats two
        // null fields as equal.
        return o != null && TextUtils.equals(phone, o.phone) && TextUtils.equals(name, o.name)
                && TextUtils.equals(work, o.work) && TextUtils.equals(jpg, o.jpg);
    }

    /**
     * 裁剪后的头像链接: 在文件名前插入 "宽x高/" 一级, 与 Pic 的裁剪路径同形; 非http链接原样返回
     */
    public String getJpg(int width, int height) {
        // A null jpg, or one not starting with "http" (which also covers https), is returned
        // unchanged.
        if (jpg == null || !jpg.startsWith("http"))
            return jpg;
        // i points just past the last '/'. For a link whose last segment is a.jpg, the result
        // keeps everything up to that '/', then adds W + "x" + H + "/", then a.jpg, where W and H
        // are Pic.size2string of width and height.
        int i = jpg.lastIndexOf('/') + 1;
        return jpg.substring(0, i) + Pic.size2string(width) + "x" + Pic.size2string(height) + "/" + jpg.substring(i);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getJpg() {
        return jpg;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean getMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean getReviewer() {
        return reviewer;
    }

    public void setReviewer(boolean reviewer) {
        this.reviewer = reviewer;
    }

    public boolean getImperm() {
        return imperm;
    }

    public void setImperm(boolean imperm) {
        this.imperm = imperm;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserInfo)) return false;
        UserInfo u = (UserInfo) o;
        // Compares the booleans first, then id, the four voEquals fields, and the rest.
        return member == u.member && reviewer == u.reviewer && imperm == u.imperm && Objects.equals(id, u.id)
                && voEquals(u) && Objects.equals(sex, u.sex) && Objects.equals(age, u.age)
                && Objects.equals(address, u.address) && Objects.equals(mail, u.mail)
                && Objects.equals(im_token, u.im_token) && Objects.equals(token, u.token);
    }

    @Override
    public int hashCode() {
        // Hashes only id and the four voEquals fields. This stays consistent with equals because
        // equal objects share all of them.
        return Objects.hash(id, phone, name, work, jpg);
    }

    @Override
    public String toString() {
        // Tokens and the other fields are not part of the printed form.
        return "UserInfo{id=" + id + ", phone=" + phone + ", name=" + name + "}";
    }

    /**
     * Reads in writeToParcel's order. id goes through readValue so that null survives, and each
     * boolean comes from one byte, where any nonzero value means true.
     */
    protected UserInfo(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        phone = in.readString();
        name = in.readString();
        work = in.readString();
        jpg = in.readString();
        sex = in.readString();
        age = in.readString();
        address = in.readString();
        mail = in.readString();
        member = in.readByte() != 0;
        reviewer = in.readByte() != 0;
        imperm = in.readByte() != 0;
        im_token = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(phone);
        dest.writeString(name);
        dest.writeString(work);
        dest.writeString(jpg);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(address);
        dest.writeString(mail);
        dest.writeByte((byte) (member ? 1 : 0));
        dest.writeByte((byte) (reviewer ? 1 : 0));
        dest.writeByte((byte) (imperm ? 1 : 0));
        dest.writeString(im_token);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild users and arrays from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
