/*
 * Contract for an object holding a settable UserInfo plus an update date.
 */
package com.dramedex.zw.ibase;

import com.dramedex.zw.dao.UserInfo;

import java.util.Date;

public interface ICombineUser {

    UserInfo getUser();

    void setUser(UserInfo user);

    Date getUpdated_at();
}
