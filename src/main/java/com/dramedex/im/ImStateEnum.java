/*
 * Lists the IM connection states shown to users, pairing each with a numeric code and a Chinese
 * message. Two states are app-defined with fixed codes 12 and 13. The rest copy the value of a
 * RongIM ConnectionStatus, and getByConnectionStatus maps an SDK status back to its constant by
 * that value.
 */
package com.dramedex.im;

import io.rong.imlib.RongIMClient.ConnectionStatusListener;

public enum ImStateEnum {
    IM_NOT_INIT(12, "尚未初始化"),
    IM_NONE_AUTHR(13, "无IM权限"),

    IM_NETWORK_UNAVAILABLE(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE),
    /**
     * 已连接
     */
    IM_CONNECTED(ConnectionStatusListener.ConnectionStatus.CONNECTED),
    /**
     * 连接中
     */
    IM_CONNECTING(ConnectionStatusListener.ConnectionStatus.CONNECTING),
    /**
     * 未连接
     */
    IM_DISCONNECTED(ConnectionStatusListener.ConnectionStatus.DISCONNECTED),
    /**
     * 用户账户在其他设备登录，本机会被踢掉线
     */
    IM_KICKED_OFFLINE_BY_OTHER_CLIENT(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT),
    IM_TOKEN_INCORRECT(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT),
    IM_SERVER_INVALID(ConnectionStatusListener.ConnectionStatus.SERVER_INVALID),
    /**
     * 用户被封禁
     */
    IM_CONN_USER_BLOCKED(ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED);

    public static final String TAG = "zw-im-enum";
    public int code;
    public String msg;

    ImStateEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * CONNECTING and DISCONNECTED share one message, and a status with no case leaves msg null.
     */
    ImStateEnum(ConnectionStatusListener.ConnectionStatus status) {
        this.code = status.getValue();
        switch (status) {
            case NETWORK_UNAVAILABLE:
                this.msg = "网络暂时不可用";
                break;
            case CONNECTED:
                this.msg = "连接成功";
                break;
            case CONNECTING:
            case DISCONNECTED:
                this.msg = "正在连接中";
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                this.msg = "此用户已在其他设备登录";
                break;
            case TOKEN_INCORRECT:
                this.msg = "token错误";
                break;
            case SERVER_INVALID:
                this.msg = "服务不可用";
                break;
            case CONN_USER_BLOCKED:
                this.msg = "此用户已被禁用";
        }
    }

    /**
     * Scans constants in declaration order and returns the first whose code equals the status
     * value, so IM_NOT_INIT or IM_NONE_AUTHR would match first if the SDK used 12 or 13. Returns
     * null when none match.
     */
    public static ImStateEnum getByConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        for (ImStateEnum e : values()) {
            if (e.getCode() == status.getValue()) {
                return e;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
