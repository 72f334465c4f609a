/*
 * Binds a user's collected news items into a RecyclerView, choosing one of three news layouts per
 * item and handing the actual view filling to the shared NewsUtil helpers together with the owning
 * fragment.
 */
package com.dramedex.user.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dramedex.hoge.adapter.NewsUtil;
import com.dramedex.user.R;
import com.dramedex.user.model.Collect;
import com.dramedex.zw.dao.hoge.News;

public class AdapterCollect extends AdapterCombineNews<Collect> {

    public AdapterCollect(Fragment fragment) {
        super(fragment);
        // item types: 1 normal, 2 big picture, 3 picture set
        addItemType(2, R.layout.hoge_item_news_big);
        addItemType(3, R.layout.hoge_item_news_pics);
        addItemType(1, R.layout.hoge_item_news_normal);
    }

    @Override
    public void convert(BaseViewHolder helper, Collect item) {
        News news = item.getNews();
        int itemViewType = helper.getItemViewType();
        // Dispatches on the view type the adapter picked from the item; a type other than 1, 2 or
        // 3 has no layout registered here and is left unbound.
        switch (itemViewType) {
            case 1:
                NewsUtil.showNormalType(helper, item.getNews(), fragment);
                break;
            case 2:
                NewsUtil.showBigType(helper, news, fragment);
                break;
            case 3:
                NewsUtil.showPicsType(helper, news, fragment);
                break;
            default:
                break;
        }
    }

}
