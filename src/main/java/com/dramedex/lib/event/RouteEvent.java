package com.dramedex.lib.event;

/**
 * 路由事件
 */
public class RouteEvent {
}
