/*
 * Replaces RongCloud IM's io.rong.imkit.manager.IUnReadMessageObserver (not served by any
 * registry): working replacement, told the unread total of the conversation types it watches.
 */
package io.rong.imkit.manager;

/** Registered with RongIM.addUnReadMessageCountChangedObserver. */
public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
