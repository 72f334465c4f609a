package com.dramedex.contribute.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.ibase.ICombineUser;

import java.util.Date;

/**
 * 投递的回复; 服务端字段 id, cid, content, top, state, user, updated_at
 */
public class Reply implements ICombineUser, Parcelable {
    public int id;//回复id
    public int cid;//投递id
    public String content;//回复内容
    public int top;//1 置顶
    public int state;//审核状态: 0 无审核权限, 1 已审核, 2 待审核
    public UserInfo user;//回复用户
    public Date updated_at;

    public Reply() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public UserInfo getUser() {
        return user;
    }

    @Override
    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public Date getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(cid);
        dest.writeString(content);
        dest.writeInt(top);
        dest.writeInt(state);
        dest.writeParcelable(user, flags);
        dest.writeLong(updated_at == null ? -1 : updated_at.getTime());
    }

    protected Reply(Parcel in) {
        id = in.readInt();
        cid = in.readInt();
        content = in.readString();
        top = in.readInt();
        state = in.readInt();
        user = in.readParcelable(UserInfo.class.getClassLoader());
        long time = in.readLong();
        updated_at = time == -1 ? null : new Date(time);
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
