/*
 * Fetches and shows the slider banner for one column inside the list adapter's header. The
 * constructor restores the slider list and a loaded flag from a Bundle, and save writes them back,
 * so update can reuse a cached list instead of making a request. update either shows that list
 * right away and returns null, or requests the sliders, stores them, sets the flag and shows them.
 * showSliders fills the banner found in the adapter's header, or removes all headers when there
 * are no sliders and no column buttons.
 */
package com.dramedex.hoge.list;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dramedex.hoge.HogeApi;
import com.dramedex.hoge.R;
import com.dramedex.lib.net.RetrofitManager;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.zw.RxUtil;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.model.Button;
import com.dramedex.zw.model.Column;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SliderUpdater {
    public final BaseQuickAdapter adapter;
    public Column column;
    public List<News> sliderList;
    /**
     * This becomes true once a request succeeds or a saved state restores it, and from then on
     * update shows sliderList without a request.
     */
    public boolean loadSlider;

    /**
     * This is true from subscription until the request ends, either way, and is read through
     * isLoading.
     */
    public boolean loading;
    public Banner banner;

    public SliderUpdater(BaseQuickAdapter adapter, Column column, Bundle bundle) {
        this.adapter = adapter;
        this.column = column;
        sliderList = BundleUtil.getParcelableArrayList(bundle, ArgsType.SLIDERLIST);
        loadSlider = BundleUtil.getBoolean(bundle, ArgsType.STATE_LOADSLIDER);
    }

    public void save(Bundle outState) {
        // A null or empty list is not saved, so after a restore sliderList can be null while
        // loadSlider is true, and showSliders then takes its no-slider branch.
        if (sliderList != null && sliderList.size() > 0) {
            BundleUtil.saveParcelableArrayList(outState, ArgsType.SLIDERLIST, (ArrayList) sliderList);
        }
        BundleUtil.saveBoolean(outState, ArgsType.STATE_LOADSLIDER, loadSlider);
    }

    public boolean isLoading() {
        return loading;
    }

    public void onPlay(final boolean play) {
        // The banner stays null until showSliders receives at least one slider, so earlier calls
        // do nothing.
        if (banner != null) {
            if (play) {
                banner.startAutoPlay();
            } else {
                banner.stopAutoPlay();
            }
        }
    }

    public Disposable update() {
        Disposable request = null;
        if (loadSlider) {
            showSliders(sliderList);
        } else {
            // The checked result is flattened and collected into one list. An empty result still
            // sets loadSlider. On failure the trace is printed and loadSlider stays false, so a
            // later update tries again.
            request =
                    RetrofitManager.getApi(HogeApi.class).sliderByColumnId(column.getIColumnId())
                            .doOnSubscribe(disposable -> loading = true)
                            .doFinally(() -> loading = false)
                            .compose(RxUtil.CheckWithParse())
                            .concatMap(Observable::fromIterable)
                            .toList()
                            .doOnSuccess(sliderList -> {
                                this.sliderList = sliderList;
                                loadSlider = true;
                            })
                            .compose(RxUtil.defaultSingleSchedulers())
                            .subscribe(
                                    this::showSliders,
                                    Throwable::printStackTrace);
        }
        return request;
    }

    private void showSliders(List<News> slist) {
        if (adapter == null) {
            return;
        }

        if (slist != null && slist.size() > 0) {
            // The header containing R.id.banner must already have been added to the adapter,
            // otherwise this lookup has nothing to find.
            LinearLayout header = adapter.getHeaderLayout();
            banner = header.findViewById(R.id.banner);
            // The banner height is 60% of the screen width; for example, a width of 1080 px gives
            // 648 px.
            banner.getLayoutParams().height = (int) (ScrUtil.getWidth() * 0.6);
            banner.setVisibility(View.VISIBLE);
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
            banner.setImageLoader(SliderImageLoader.instance());
            banner.setImages(slist);
            banner.setBannerAnimation(Transformer.Accordion);
            // Titles are collected in the same order as the images, so each caption lines up with
            // its slide.
            ArrayList<String> list = new ArrayList<>();
            for (News i : slist) {
                list.add(i.getTitle());
            }
            banner.setBannerTitles(list);
            banner.isAutoPlay(true);
            // Slides advance every 5000 ms while autoplay is on.
            banner.setDelayTime(5000);
            banner.setIndicatorGravity(BannerConfig.RIGHT);
            banner.start();

            View divider = header.findViewById(R.id.divider);
            divider.setVisibility(View.VISIBLE);
        } else {
            List<Button> buttons = column.getButtons();
            if (buttons == null || buttons.size() == 0) {
                // When there are neither sliders nor buttons, the whole header is removed so no
                // empty block is left above the list.
                adapter.removeAllHeaderView();
            }
        }
    }
}
