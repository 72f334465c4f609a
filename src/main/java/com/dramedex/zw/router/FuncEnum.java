/*
 * Assigns a fixed numeric code to each app function and sorts the functions into groups. findBy
 * turns an incoming code into a constant. The is* methods test whether a constant belongs to the
 * basic, contribute, IM, user or media group by comparing it against listed constants.
 */
package com.dramedex.zw.router;

import lombok.NonNull;

public enum FuncEnum {
    /*外链*/
    basic_outlink(1),
    /*多个栏目*/
    basic_columns(2),
    /*应用*/
    basic_app(3),
    /*消息会话*/
    im_conversations(11),
    /*消息联系人*/
    im_users(12),
    /*消息群组*/
    im_groups(13),
    /*全员 im*/
    im_users_all(14),
    /*传阅用户*/
    im_cvs_users(15),
    /*用户详细*/
    im_user_detail(16),
    /*通知*/
    im_notice(17),
    /*部门*/
    im_departments(18),

    /*学习专区*/
    study_special(19),
    launch_mini(20),

    /**
     * Declaration order, not code, sets ordinal(), and FuncItem writes ordinal() into parcels.
     * Inserting or moving constants therefore changes what existing parcels decode to. Codes need
     * not ascend: 46 and 47 sit before 29.
     */
    u_contributes(46),
    u_contribute_pub(47),

    /*直播*/
    live_video(29),
    live_audio(30),
    /*点播*/
    vod_video(31),
    vod_audio(32),
    /* 我的收藏*/
    u_collects(41),
    /*我的跟贴*/
    u_comments(42),
    /*设置*/
    u_settings(43),
    news_comments(44),
    /*用户信息*/
    u_detail(45),

    /*委员首页*/
    wy_main(50),
    /*委员签到*/
    wy_sign(51),
    /*委员天地*/
    wy_detail(52),
    wy_proposal(53),
    /*委员得分*/
    wy_score(54),

    wy_detail_mod(56),
    wy_score_web(57),
    wy_my_proposal(61),
    wy_my_advice(62),
    wy_my_opinions(63),

    columns_contribute(70),

    /*委员民主测评*/
    wy_democracy(71),
    wy_scan(72),

    /*游客*/
    visitor(999),

    /*功能模块*/
    columns(1000),
    search(1001),
    subs(1002),

    /*安全退出*/
    logout(1003),

    /*不支持的版本*/
    not_support(65535),
    ;

    /**
     * Public numeric id that findBy matches, separate from ordinal().
     */
    public int code;

    FuncEnum(int code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order, so if two constants shared a code the earlier one would
     * win. For example, findBy(30) returns live_audio, while findBy(5), which no constant uses,
     * returns not_support, so the result is never null.
     */
    public static
    @NonNull
    FuncEnum findBy(int code) {
        for (FuncEnum type : FuncEnum.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return FuncEnum.not_support;
    }

    public int getCode() {
        return code;
    }

    /**
     * Counts not_support as basic, so any code findBy cannot match lands in the basic group.
     */
    public boolean isBasic() {
        return this.equals(FuncEnum.basic_outlink) || this.equals(FuncEnum.basic_columns) || this.equals(FuncEnum.basic_app) || this.equals(FuncEnum.not_support);
    }

    public boolean isContribute() {
        return this.equals(FuncEnum.u_contributes) || this.equals(FuncEnum.u_contribute_pub);
    }

    public boolean isIm() {
        return this.equals(FuncEnum.im_conversations) || this.equals(FuncEnum.im_users) || this.equals(FuncEnum.im_groups)
                || this.equals(FuncEnum.im_cvs_users) || this.equals(FuncEnum.im_user_detail)
                || this.equals(FuncEnum.im_users_all) || this.equals(FuncEnum.im_departments) || this.equals(FuncEnum.im_notice);
    }

    public boolean isUser() {
        return this.equals(FuncEnum.u_collects) || this.equals(FuncEnum.u_comments) || this.equals(FuncEnum.u_settings) || this.equals(FuncEnum.u_detail) || this.equals(FuncEnum.news_comments)
                || this.equals(FuncEnum.logout);
    }

    /**
     * Covers both live and on-demand playback, codes 29 to 32.
     */
    public boolean isVod() {
        return this.equals(FuncEnum.live_video) || this.equals(FuncEnum.live_audio)
                || this.equals(FuncEnum.vod_video) || this.equals(FuncEnum.vod_audio);
    }
}
