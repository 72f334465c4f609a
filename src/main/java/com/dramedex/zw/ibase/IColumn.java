/*
 * Contract for reporting a column's source kind, numeric id and name.
 */
package com.dramedex.zw.ibase;

public interface IColumn {

    enum ColumnSource {
        UED,
        UED_MY,
        HOGE
    }

    ColumnSource getIColumnType();

    int getIColumnId();

    String getIColumnName();
}
