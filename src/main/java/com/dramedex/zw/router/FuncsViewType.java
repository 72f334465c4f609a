/*
 * Lists the layout kinds a FuncGroup can use; FuncGroup parcels them by ordinal, so their order
 * matters.
 */
package com.dramedex.zw.router;

/**
 *  模块类型
 */
public enum FuncsViewType  {
    GRID4,
    GRID2,
    LIST,
    COLUMN,
}
