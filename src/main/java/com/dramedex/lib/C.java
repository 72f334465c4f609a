/*
 * Shared constants for the library: a digits pattern, click timing thresholds, an install request
 * code, module and push keys, HTML fragments for rewriting article markup, and codes for news list
 * view types. The HTML patterns each capture a numeric id from a marked div. The matching START,
 * MID and END strings are meant to be joined around values to build an image tag, or a video
 * preview with a play button.
 */
package com.dramedex.lib;

import java.util.regex.Pattern;

public class C {
    //---------------------------------------zw_common----------------------------------------

    public static final Pattern PATTERN_NUM = Pattern.compile(C.REGEX_NUM);
    /**
     * PATTERN_NUM is declared above and compiles this value. Because this is a compile-time
     * constant, the reference is inlined, so the pattern gets "\\d+" rather than null.
     */
    public static final String REGEX_NUM = "\\d+";

    /**
     * 连续点击的阈值
     */
    public static final int CLICK_ANIM_TIME = 300;
    public static final int CLICK_THROTTLE_TIME = 500;

    /**
     * 安装应用请求码
     */
    public static final int REQUEST_CODE_INSTALL = 146;

    //--------------------------------------newsList--------------------------------------------

    /**
     * 模块id
     */
    public static final String MODULE_ID_NEWS = "news";//新闻
    public static final String MODULE_ID_SPECIAL = "special";//专题
    public static final String MODULE_ID_TUJI = "tuji";//图集
    public static final String MODULE_ID_VOD = "vod";//视频

    /**
     * 自定义字段，用以标识该新闻为推送新闻
     */
    public static final String PUSH_KEY_CUSTOM = "hoge_detail";
    /**
     * 用以表示该新闻为数据库新闻
     */
    public static final String PUSH_KEY_DB = "db";
    /**
     * 新闻id
     */
    public static final String PUSH_KEY_NEWS_ID = "newsid";

    //--------------------------------------webview--------------------------------------------

    //直接图集
    public static final String HTML_IMAGE_ORIGIN = "<div zw_mark=\"pic_(\\d+?)\".*?></div>";
    /**
     * START ends inside data-original=' and MID ends inside data-imgurl=', so one value goes after
     * each before END closes the tag. For example, START + u + MID + u + END yields a full-width
     * img with both attributes set to u.
     */
    public static final String HTML_IMAGE_REPLACE_START = "<img class='image' name='img-replace' data-original='";
    public static final String HTML_IMAGE_REPLACE_MID = "' data-imgurl='";
    public static final String HTML_IMAGE_REPLACE_END = "' style=\"width:100%;display:block;\"/>";

    //直接视频
    public static final String HTML_VIDEO_ORIGIN = "<p[^/]*?><div zw_mark=\"vod_(\\d+?)\".*?></div></p>";
    /**
     * Filled in order: the preview image src after START1, the video URL after MID1, and the
     * aspect value after MID1x, then END1 closes the markup.
     */
    public static final String HTML_VIDEO_REPLACE_START1 = "<div name ='video_div' style='position: relative;margin-top: 5px;'><img name ='video_img' src='";
    public static final String HTML_VIDEO_REPLACE_MID1 = "' video_url='";
    public static final String HTML_VIDEO_REPLACE_MID1x = "' video_aspect='";
    /**
     * The 48px play button sits at left and top 50% with margins of -24px, half its size, so its
     * centre lands on the centre of the preview.
     */
    public static final String HTML_VIDEO_REPLACE_END1 = "' width='100%' height='100%'><img name ='video_btn' src='dramedex_zw_start_btn.png' style='width: 48px;height: 48px;position: absolute;left: 50%;top: 50%;margin-left: -24px;margin-top: -24px;'/></div>";

    /**
     * 应用下载地址
     */
    public static final String URL_YYB = "http://a.app.qq.com/o/simple.jsp?pkgname=";

    /**
     * html单独样式表
     */
    public static final String HTML_CSS = "https://www.news-portal.example/t/1/5/css/news.css";

    //--------------------------新闻列表类型----------------------------//
    public static final int VIEW_TYPE_NORMAL = 1;//普通新闻
    /**
     * The codes are not declared in numeric order; together they cover 1 to 5.
     */
    public static final int VIEW_TYPE_SPECIAL = 4;//专题
    public static final int VIEW_TYPE_SPECIAL_COLUMN = 5;//专栏
    public static final int VIEW_TYPE_BIG = 2;//大图新闻
    public static final int VIEW_TYPE_PICS = 3;//组图
}
