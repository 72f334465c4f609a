/*
 * Models a news list entry that a multi-type list adapter shows, opens as a web page, and passes
 * between components as a Parcelable. getType picks a view type from force_big and module_id, and
 * getItemType hands that type's code to the adapter. getWebUrl prefers outlink over content_url.
 * The Parcel constructor must read fields in the order writeToParcel writes them.
 */
package com.dramedex.zw.dao.hoge;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dramedex.lib.Pic;
import com.dramedex.lib.web.IWeb;
import com.dramedex.zw.model.DbEnum;

import java.util.List;

import lombok.Data;

@Data
public class News implements MultiItemEntity, Parcelable, IWeb, INewsIdDb {
    public Long id;
    /**
     * little case, e.g. vod special tuji
     */
    public String module_id;
    public int column_id;
    public String column_name;
    public int content_fromid;
    public String keywords;
    public String title;
    public String source;
    public int click_num;
    public long publish_time;
    public long verify_time;
    /**
     * an out link where this news should open
     */
    public String outlink;
    @JsonProperty
    public boolean is_have_indexpic;
    public String content_url;
    public Pic indexpic;
    public List<Pic> pic3;
    /**
     * Set on the client only: Jackson skips it, so JSON never fills it, yet it survives parceling.
     */
    @JsonIgnore
    public boolean force_big;
    @JsonIgnore
    public DbEnum db;

    public News() {
    }

    public News(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        module_id = in.readString();
        column_id = in.readInt();
        column_name = in.readString();
        content_fromid = in.readInt();
        keywords = in.readString();
        title = in.readString();
        source = in.readString();
        click_num = in.readInt();
        publish_time = in.readLong();
        verify_time = in.readLong();
        outlink = in.readString();
        is_have_indexpic = in.readByte() != 0;
        content_url = in.readString();
        indexpic = in.readParcelable(Pic.class.getClassLoader());
        pic3 = in.createTypedArrayList(Pic.CREATOR);
        force_big = in.readByte() != 0;
        int dbInt = in.readInt();
        // -1 stands for a null db, and any other value is an ordinal into DbEnum.values(), so
        // DbEnum's constant order must match on both sides.
        db = dbInt == -1 ? null : DbEnum.values()[dbInt];
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public int getItemType() {
        return getType().getTypeCode();
    }

    public NewsViewType getType() {
        // The checks run in order, so force_big wins over module_id; for example, module_id "vod"
        // with force_big true gives FORCEBIG, and an unknown or null module_id falls through to
        // NORMAL.
        if (force_big)
            return NewsViewType.FORCEBIG;
        if ("special".equals(module_id))
            return NewsViewType.SPECIAL;
        if ("tuji".equals(module_id))
            return NewsViewType.PICS;
        if ("vod".equals(module_id))
            return NewsViewType.VOD;
        return NewsViewType.NORMAL;
    }

    @Override
    public String getWebUrl() {
        // A null or empty outlink falls back to content_url.
        if (TextUtils.isEmpty(outlink))
            return content_url;
        return outlink;
    }

    @Override
    public String getWebTitle() {
        return column_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(module_id);
        dest.writeInt(column_id);
        dest.writeString(column_name);
        dest.writeInt(content_fromid);
        dest.writeString(keywords);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeInt(click_num);
        dest.writeLong(publish_time);
        dest.writeLong(verify_time);
        dest.writeString(outlink);
        // Each boolean goes as one byte, 1 or 0, and is read back as true when nonzero.
        dest.writeByte((byte) (is_have_indexpic ? 1 : 0));
        dest.writeString(content_url);
        dest.writeParcelable(indexpic, flags);
        dest.writeTypedList(pic3);
        dest.writeByte((byte) (force_big ? 1 : 0));
        dest.writeInt(this.db == null ? -1 : this.db.ordinal());
    }

}
