/*
 * Data holder for a study topic that can be opened as a web page and passed between components as
 * a Parcelable. getWebUrl builds the page address from h5Web plus the client and user tokens, read
 * from shared preferences on each call, and getWebTitle uses the name. writeToParcel and the
 * Parcel constructor must list the fields in the same order, because the parcel stores no field
 * names.
 */
package com.dramedex.hoge.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramedex.lib.utils.sharedpreference.SpType;
import com.dramedex.lib.utils.sharedpreference.SpUtil;
import com.dramedex.lib.web.IWeb;

public class Study implements Parcelable, IWeb {

    public String id;//专题id
    public String name;//名称
    public String chairperson;//主持人
    /**
     * An Integer rather than an int, so it can be null, unlike end.
     */
    public Integer departmentId;//部门


    public String peopleNum;// 参与人数

    public String contributeNum;//发稿数量

    public String getChairperson() {
        return chairperson;
    }

    public void setChairperson(String chairperson) {
        this.chairperson = chairperson;
    }

    public String getContributeNum() {
        return contributeNum;
    }

    public void setContributeNum(String contributeNum) {
        this.contributeNum = contributeNum;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }



    @Override
    public String getWebUrl() {
        // Tokens are appended with "&", so h5Web is expected to already contain a query string;
        // for example, h5Web "x?a=1" gives "x?a=1&zw_client_token=…&zw_user_token=…". The values
        // are read fresh on each call, so stored tokens that change later are reflected in the
        // next result.
        return h5Web + "&zw_client_token=" + SpUtil.getString(SpType.CLIENT_TOKEN) + "&zw_user_token=" + SpUtil.getString(SpType.USER_TOKEN);
    }

    @Override
    public String getWebTitle() {
        return name;
    }
    /**
     * Written to the parcel as an int; it stays 0 unless set.
     */
    public int end;
    public String h5Web;


    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getH5Web() {
        return h5Web;
    }

    public void setH5Web(String h5Web) {
        this.h5Web = h5Web;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String jpg;//图片链接

    public String brief;//导读
    public String peroration;//简介
    public String startdate;//开始时间
    public String enddate;//结束时间
    public String demand;//要求

    public String getenddate() {
        return enddate;
    }

    public void setenddate(String enddate) {
        this.enddate = enddate;
    }

    public String getstartdate() {
        return startdate;
    }

    public void setstartdate(String startdate) {
        this.startdate = startdate;
    }


    public String getPeroration() {
        return peroration;
    }

    public void setPeroration(String peroration) {
        this.peroration = peroration;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getJpg() {
        return jpg;
    }

    public void setJpg(String jpg) {
        this.jpg = jpg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Leaves every other field null and end at 0.
     */
    public Study(String id,String name) {
        this.id = id;
        this.name = name;
    }

    public Study() {

    }

    /**
     * Read order must match writeToParcel exactly: id, name, jpg, brief, demand, peroration,
     * startdate, enddate, end, h5Web. chairperson, departmentId, peopleNum and contributeNum are
     * not written and come back null after parceling.
     */
    public Study(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.jpg = in.readString();

        this.brief = in.readString();
        this.demand=in.readString();
        this.peroration = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.end = in.readInt();
        this.h5Web = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the read order in Study(Parcel); a new field must be added to
        // both at the same position.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.jpg);

        dest.writeString(this.brief);
        dest.writeString(this.demand);
        dest.writeString(this.peroration);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeInt(this.end);
        dest.writeString(this.h5Web);
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<Study> CREATOR = new Creator<Study>() {
        @Override
        public Study createFromParcel(Parcel source) {
            return new Study(source);
        }

        @Override
        public Study[] newArray(int size) {
            return new Study[size];
        }
    };
}
