/*
 * Binds a weather summary into an existing layout: a day icon, an optional second icon for the
 * night, and a temperature range text, each found by id once in the constructor. show() maps the
 * day and night codes to drawables through getWeatherResource, loads them with Glide scoped to the
 * fragment, hides the second icon when both codes give the same drawable, and writes the low to
 * high range. Passing null to show() hides all three views instead. Because the views are looked
 * up in the constructor, rootView must already contain the three ids when the object is built.
 */
package com.dramedex.views.wth;

import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

public class WeatherView {
    /**
     * Used only as Glide's lifecycle owner, so image loads started in show() follow this
     * fragment's lifecycle rather than the activity's.
     */
    public final Fragment delegate;
    public final View rootView;
    public final ImageView iv_weather1;
    public final ImageView iv_weather2;
    public final TextView tv_weather;

    /**
     * Same as the three-argument constructor with no text color override.
     */
    public WeatherView(Fragment delegate, View rootView) {
        this(delegate, rootView, null);
    }

    public WeatherView(Fragment delegate, View rootView, @ColorInt Integer weatherTextColor) {
        iv_weather1 = rootView.findViewById(R.id.iv_weather1);
        iv_weather2 = rootView.findViewById(R.id.iv_weather2);
        tv_weather = rootView.findViewById(R.id.tv_weather);

        this.delegate = delegate;
        this.rootView = rootView;

        // A null color leaves whatever color the layout gives tv_weather.
        if (weatherTextColor != null) {
            tv_weather.setTextColor(weatherTextColor);
        }
    }

    /**
     * Maps a weather code to a drawable id with a fixed table, where several neighbouring codes
     * share one drawable: for example 0 to 3 and 38 all give img_weather_qing, and 5 to 8 all give
     * img_weather_qingzhuanyin.
     */
    private int getWeatherResource(int code) {
        // Stays -1 for any code the switch does not list, that is anything below 0 or above 38.
        int iconResource = -1;
        switch (code) {
            case 0:
                iconResource = R.drawable.img_weather_qing;
                break;
            case 1:
                iconResource = R.drawable.img_weather_qing;
                break;
            case 2:
                iconResource = R.drawable.img_weather_qing;
                break;
            case 3:
                iconResource = R.drawable.img_weather_qing;
                break;
            case 4:
                iconResource = R.drawable.img_weather_duoyun;
                break;
            case 5:
                iconResource = R.drawable.img_weather_qingzhuanyin;
                break;
            case 6:
                iconResource = R.drawable.img_weather_qingzhuanyin;
                break;
            case 7:
                iconResource = R.drawable.img_weather_qingzhuanyin;
                break;
            case 8:
                iconResource = R.drawable.img_weather_qingzhuanyin;
                break;
            case 9:
                iconResource = R.drawable.img_weather_yin;
                break;
            case 10:
                iconResource = R.drawable.img_weather_leizhenyu;
                break;
            case 11:
                iconResource = R.drawable.img_weather_leizhenyu;
                break;
            case 12:
                iconResource = R.drawable.img_weather_leizhenyu;
                break;
            case 13:
                iconResource = R.drawable.img_weather_xiaoyu;
                break;
            case 14:
                iconResource = R.drawable.img_weather_zhongyu;
                break;
            case 15:
                iconResource = R.drawable.img_weather_dayu;
                break;
            case 16:
                iconResource = R.drawable.img_weather_baoyu;
                break;
            case 17:
                iconResource = R.drawable.img_weather_baoyu;
                break;
            case 18:
                iconResource = R.drawable.img_weather_baoyu;
                break;
            case 19:
                iconResource = R.drawable.img_weather_yujiaxue;
                break;
            case 20:
                iconResource = R.drawable.img_weather_yujiaxue;
                break;
            case 21:
                iconResource = R.drawable.img_weather_xiaoxue;
                break;
            case 22:
                iconResource = R.drawable.img_weather_xiaoxue;
                break;
            case 23:
                iconResource = R.drawable.img_weather_zhongxue;
                break;
            case 24:
                iconResource = R.drawable.img_weather_daxue;
                break;
            case 25:
                iconResource = R.drawable.img_weather_daxue;
                break;
            case 26:
                iconResource = R.drawable.img_weather_shachen;
                break;
            case 27:
                iconResource = R.drawable.img_weather_shachen;
                break;
            case 28:
                iconResource = R.drawable.img_weather_shachen;
                break;
            case 29:
                iconResource = R.drawable.img_weather_shachen;
                break;
            case 30:
                iconResource = R.drawable.img_weather_wumai;
                break;
            case 31:
                iconResource = R.drawable.img_weather_wumai;
                break;
            case 32:
                iconResource = R.drawable.img_weather_feng;
                break;
            case 33:
                iconResource = R.drawable.img_weather_feng;
                break;
            case 34:
                iconResource = R.drawable.img_weather_longjuanfeng;
                break;
            case 35:
                iconResource = R.drawable.img_weather_longjuanfeng;
                break;
            case 36:
                iconResource = R.drawable.img_weather_longjuanfeng;
                break;
            case 37:
                iconResource = R.drawable.img_weather_daxue;
                break;
            case 38:
                iconResource = R.drawable.img_weather_qing;
                break;
        }
        return iconResource;
    }

    /**
     * Fills or hides the views on every call. The click listener is attached to rootView only when
     * weather is non-null, so a null call leaves any earlier listener in place.
     */
    public void show(Weather weather, View.OnClickListener onClickListener) {
        // Null hides both icons and the text, and changes nothing else.
        if (weather == null) {
            iv_weather1.setVisibility(View.GONE);
            iv_weather2.setVisibility(View.GONE);
            tv_weather.setVisibility(View.GONE);
        } else {
            // Visibility is set again on each call because an earlier null call may have hidden
            // these views.
            iv_weather1.setVisibility(View.VISIBLE);
            tv_weather.setVisibility(View.VISIBLE);

            int code1 = weather.getCode_day();
            int code2 = weather.getCode_night();

            // Both codes go through the same table, so equal drawables can come from different
            // codes, and two unlisted codes both give -1.
            int iconResource1 = getWeatherResource(code1);
            int iconResource2 = getWeatherResource(code2);

            // 图片1
            Glide.with(delegate).load(iconResource1).into(iv_weather1);

            // 图片2
            if (iconResource2 != iconResource1) {
                // The second icon appears only when the night drawable differs from the day one.
                // Day 0 with night 38 both give img_weather_qing, so it stays hidden. Day 4 with
                // night 9 give different drawables, so both icons show.
                iv_weather2.setVisibility(View.VISIBLE);
                Glide.with(delegate).load(iconResource2).into(iv_weather2);
            } else {
                iv_weather2.setVisibility(View.GONE);
            }

            // Low comes first: low 12 and high 20 give "12℃~20℃". The default locale decides how
            // the digits are written.
            tv_weather.setText(String.format(Locale.getDefault(), "%d℃~%d℃", weather.getLow(), weather.getHigh()));
            rootView.setOnClickListener(onClickListener);
        }
    }

}
