/*
 * Maps DbEnum values to and from the integer that greenDAO stores in a column.
 */
package com.dramedex.zw.dao.hoge;

import com.dramedex.zw.model.DbEnum;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DbConverter implements PropertyConverter<DbEnum, Integer> {
    @Override
    public DbEnum convertToEntityProperty(Integer integer) {
        // Only 1 and 2 map back to a constant, and any other stored number yields null.
        if (integer == 1)
            return DbEnum.DRAMEDEX;
        else if (integer == 2)
            return DbEnum.JNZX;
        return null;
    }

    @Override
    public Integer convertToDatabaseValue(DbEnum dbEnum) {
        return dbEnum.getDbNum();
    }
}
