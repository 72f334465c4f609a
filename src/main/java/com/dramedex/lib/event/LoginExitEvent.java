package com.dramedex.lib.event;

/**
 * 用户退出登录
 */
public class LoginExitEvent {
}
