/*
 * Top-level group header in an expandable multi-type list with Special children. It takes its
 * column id and name from one Special and always reports view type 5 at level 0.
 */
package com.dramedex.hoge.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dramedex.zw.dao.hoge.Special;

public class SpecialCategory extends AbstractExpandableItem<Special> implements MultiItemEntity {

    public int column_id;
    public String column_name;
    public SpecialCategory(Special special){
        column_id = special.getColumn_id();
        column_name = special.getColumn_name();
    }

    @Override
    public int getItemType() {
        return 5;
    }

    public int getColumn_id() {
        return column_id;
    }

    public String getColumn_name() {
        return column_name;
    }


    @Override
    public int getLevel() {
        return 0;
    }
}
