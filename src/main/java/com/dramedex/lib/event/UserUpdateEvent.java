/*
 * RouteEvent subtype carrying a user-info object of any type T; toString prints it through the
 * object's own toString, so a null shows as userinfo=null.
 */
package com.dramedex.lib.event;

/**
 * 获取用户信息的事件
 */
public class UserUpdateEvent<T> extends RouteEvent {

    public T userinfo;

    public UserUpdateEvent(T userinfo) {
        this.userinfo = userinfo;
    }

    public T getUserinfo() {
        return userinfo;
    }

    @Override
    public String toString() {
        return new StringBuilder("UserUpdateEvent{")
                .append("userinfo=").append(userinfo)
                .append('}')
                .toString();
    }
}
