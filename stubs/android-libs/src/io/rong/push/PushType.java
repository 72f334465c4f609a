/*
 * Replaces RongCloud IM's io.rong.push.PushType (not served by any registry): working
 * replacement, the push channels.
 */
package io.rong.push;

/** Where a push came through. */
public enum PushType {
    RONG, HUAWEI, XIAOMI
}
