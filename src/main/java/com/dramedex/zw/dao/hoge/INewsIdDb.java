/*
 * Lets callers read an id together with the DbEnum it belongs to.
 */
package com.dramedex.zw.dao.hoge;

import com.dramedex.zw.model.DbEnum;

public interface INewsIdDb {
    DbEnum getDb();

    Long getId();
}
