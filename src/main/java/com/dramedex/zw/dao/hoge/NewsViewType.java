package com.dramedex.zw.dao.hoge;

/**
 * 新闻在列表中的样式, typeCode 即列表适配器注册的 item type:
 * 1 普通(视频在普通样式中显示视频标记, 专题也用普通样式), 2 大图, 3 三图
 */
public enum NewsViewType {
    NORMAL(1),
    FORCEBIG(2),
    PICS(3),
    VOD(1),
    SPECIAL(1);

    private final int typeCode;

    NewsViewType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return typeCode;
    }
}
