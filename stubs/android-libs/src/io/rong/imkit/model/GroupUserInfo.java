/*
 * Replaces RongCloud IM's io.rong.imkit.model.GroupUserInfo (not served by any registry): working
 * replacement, a user's nickname within a group.
 */
package io.rong.imkit.model;

/** The name a user shows under in one group. */
public class GroupUserInfo {
    private final String groupId;
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
