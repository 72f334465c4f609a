package com.dramedex.zw.dao.menu;

/**
 * 菜单项的类型, 服务端与数据库都以名字表示
 */
public enum MenuEnum {
    scan,//扫一扫
    setting,//设置
    contribute,//我的投稿
    comment,//我的跟帖
    collect,//我的收藏
    share,//分享应用
    logout,//退出登录
    detail,//个人资料
    chpwd,//修改密码
    clrcache,//清除缓存
    web,//网页
    push,//消息推送
}
