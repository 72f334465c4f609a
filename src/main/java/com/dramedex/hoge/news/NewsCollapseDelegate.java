/*
 * Base for collapsing-header news screens: onCreate reads the News argument and pops if it is
 * missing, and the header then takes its title and image from that News.
 */
package com.dramedex.hoge.news;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dramedex.lib.Pic;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.collapse.CollapseDelegate;
import com.dramedex.zw.dao.hoge.News;

/**
 * 新闻详情折叠UI
 */

public abstract class NewsCollapseDelegate<T> extends CollapseDelegate<T> {

	public News news;

	@Override
	public void onCreate(@Nullable Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		news = BundleUtil.getParcelable(getArguments(), ArgsType.NEWS);
		if (news == null) {
			pop();
		}
	}

	@Override
	public String title() {
		return news.getTitle();
	}

	@Override
	public String buildCollapseImage() {
		Pic pic = news.getIndexpic();
		if (pic != null) {
			// Crops to the scaled screen width with 0 passed as height; a missing picture yields
			// null.
			return pic.getCropUrl(ScrUtil.screenWidth_Scale(), 0);
		}
		return null;
	}
}
