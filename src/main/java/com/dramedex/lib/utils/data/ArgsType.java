/*
 * Keys for Bundle entries: BundleUtil stores and reads each value under the name() string of one
 * of these constants.
 */
package com.dramedex.lib.utils.data;

public enum ArgsType {
    WEBINFO,
    DETAIL,
    WITH_INTENT,
    TITLE,
    GROUP,
    COLUMN,
    SCROLL,
    MODULE,
    NEWS,
    IMUSER,
    FIT_SYSTEM_WINDOWS,
    BROADCAST,
    NEWSID,
    NOTICE,
    BUTTON,
    IMAGES,
    CONTENT_LIST,
    SLIDERLIST,

    STATE_LOADFIRST,
    STATE_LOADEND,
    STATE_LOADSLIDER,
    PHONE,
    PAGE_INDEX,//页数
    MODIFY,

}
