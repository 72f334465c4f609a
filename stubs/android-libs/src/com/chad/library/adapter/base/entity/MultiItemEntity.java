/*
 * Small working replacement for BaseRecyclerViewAdapterHelper (com.chad.library, 2.9.x API),
 * which no package registry serves. Written from this app's calls only.
 */
package com.chad.library.adapter.base.entity;

/** A list item that tells a multi-type adapter which registered layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
