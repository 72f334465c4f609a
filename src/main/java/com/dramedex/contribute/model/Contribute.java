package com.dramedex.contribute.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.zw.dao.UserInfo;
import com.dramedex.zw.ibase.IColumn;
import com.dramedex.zw.ibase.ICombineUser;

import java.util.Date;
import java.util.List;

/**
 * 投递; 服务端字段 id, columnid, content, jpg, state, hot, topname, likecount, liked, rcount, user, updated_at.
 * 作为回复列表的"栏目"时, 栏目id即投递id
 */
public class Contribute implements IColumn, ICombineUser, Parcelable {
    public int id;//投递id
    public int columnid;//所属栏目id
    public String content;//投递内容
    public List<String> jpg;//图片链接
    public int state;//审核状态: 0 无审核权限, 1 已审核, 2 待审核
    public int hot;//1 置顶
    public String topname;//话题名称
    public int likecount;//点赞数
    public int liked;//当前用户是否已点赞: 0 否, 1 是
    public int rcount;//回复数
    public UserInfo user;//投递用户
    public Date updated_at;

    public Contribute() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColumnid() {
        return columnid;
    }

    public void setColumnid(int columnid) {
        this.columnid = columnid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getJpg() {
        return jpg;
    }

    public void setJpg(List<String> jpg) {
        this.jpg = jpg;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getTopname() {
        return topname;
    }

    public void setTopname(String topname) {
        this.topname = topname;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getRcount() {
        return rcount;
    }

    public void setRcount(int rcount) {
        this.rcount = rcount;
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
    public ColumnSource getIColumnType() {
        return ColumnSource.UED;
    }

    @Override
    public int getIColumnId() {
        return id;
    }

    @Override
    public String getIColumnName() {
        return topname;
    }

    @Override
    public String toString() {
        return "Contribute{id=" + id + ", columnid=" + columnid + ", state=" + state + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(columnid);
        dest.writeString(content);
        dest.writeStringList(jpg);
        dest.writeInt(state);
        dest.writeInt(hot);
        dest.writeString(topname);
        dest.writeInt(likecount);
        dest.writeInt(liked);
        dest.writeInt(rcount);
        dest.writeParcelable(user, flags);
        dest.writeLong(updated_at == null ? -1 : updated_at.getTime());
    }

    protected Contribute(Parcel in) {
        id = in.readInt();
        columnid = in.readInt();
        content = in.readString();
        jpg = in.createStringArrayList();
        state = in.readInt();
        hot = in.readInt();
        topname = in.readString();
        likecount = in.readInt();
        liked = in.readInt();
        rcount = in.readInt();
        user = in.readParcelable(UserInfo.class.getClassLoader());
        long time = in.readLong();
        updated_at = time == -1 ? null : new Date(time);
    }

    public static final Creator<Contribute> CREATOR = new Creator<Contribute>() {
        @Override
        public Contribute createFromParcel(Parcel in) {
            return new Contribute(in);
        }

        @Override
        public Contribute[] newArray(int size) {
            return new Contribute[size];
        }
    };
}
