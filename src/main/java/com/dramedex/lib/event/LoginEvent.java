package com.dramedex.lib.event;

/**
 * 登录事件
 */
public class LoginEvent extends RouteEvent {
}
