/*
 * RxJava Consumer for an error path that answers the stored RongIM.IGroupMemberCallback with a
 * null member result.
 */
package app.im.group;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;

/**
 * 组成员错误消费者：出错时以 null 回调群成员结果
 */
public final class GroupMembersErrorConsumer implements Consumer {

    private final RongIM.IGroupMemberCallback callback;

    public GroupMembersErrorConsumer(RongIM.IGroupMemberCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object t) {
        // The received value is ignored, so the callback gets null, never error details.
        callback.onGetGroupMembersResult(null);
    }
}
