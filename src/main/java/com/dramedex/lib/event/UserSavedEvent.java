/*
 * Event whose single haveUser flag is fixed at construction.
 */
package com.dramedex.lib.event;

/**
 * 用户保存成功类
 */
public class UserSavedEvent {
    public final boolean haveUser;

    public UserSavedEvent(boolean haveUser) {
        this.haveUser = haveUser;
    }

    public boolean isHaveUser() {
        return haveUser;
    }
}
