/*
 * Replaces RongCloud IM's io.rong.imlib.model.UserInfo (not served by any registry): working
 * replacement, the user shown for an IM id.
 */
package io.rong.imlib.model;

import android.net.Uri;

/** An IM user: id, display name and portrait. */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.userId = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    @Override
    public String toString() {
        return "UserInfo{" + userId + ", " + name + "}";
    }
}
