/*
 * Holds one IColumn in a public field, set by the constructor and returned by getColumn.
 */
package com.dramedex.zw.event;

import com.dramedex.zw.ibase.IColumn;

public class ListUpdateEvent {

    public IColumn column;

    public ListUpdateEvent(IColumn column) {
        this.column = column;
    }

    public IColumn getColumn() {
        return column;
    }
}
