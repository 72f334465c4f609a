/*
 * Wraps a single column of any IColumn type, readable directly or through getColumn.
 */
package com.dramedex.zw.event;

import com.dramedex.zw.ibase.IColumn;

public class ListScrollEvent<T extends IColumn> {
    public T column;

    public ListScrollEvent(T column) {
        this.column = column;
    }

    public T getColumn() {
        return column;
    }
}
