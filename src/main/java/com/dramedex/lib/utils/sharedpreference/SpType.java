package com.dramedex.lib.utils.sharedpreference;

/**
 * Constant names are the keys in the SP_NAME_ZW preferences file, so renaming one loses its stored
 * value.
 */
public enum SpType {
    SPALSH_IMG_FILEPATH,//启动页图片
    WEB_TEXT_SIZE,//webview字体设置
    CLIENT_TOKEN,
    PUB_COLUMNS,//栏目列表
    USER_TOKEN,//登录用户token
    APP_ICON,//menu栏图标

    MENU_ITEMS,
    //友盟推送
    UMPUSH_TOGGLE,
    NOTIFICATION_ID,

    UMNEG_PUSH_DEVICE_ID,

    /***位置信息***/
    LOCATION_X,
    LOCATION_Y,

}
