/*
 * Renders one news detail as a locally built HTML page in the fragment's WebView. html_format
 * wraps a title, publish time, source and click count around a body that depends on the news
 * module. For "news" the body is the brief plus the article content, with picture and video
 * markers replaced by lazy-loaded images and video cover blocks. For "vod" it is one video cover
 * block and the brief, and for anything else the body is empty. onBindView reads the Detail from
 * arguments, registers three JavaScript bridges and then loads the page. Playback is released on
 * reload, when the fragment becomes invisible and on destroy, and back presses go to the player
 * first.
 */
package com.dramedex.hoge.web;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;

import com.dramedex.hoge.R;
import com.dramedex.lib.Pic;
import com.dramedex.lib.config.ConfigKeys;
import com.dramedex.lib.config.ZwSDK;
import com.dramedex.lib.image.JsInterfaceImages;
import com.dramedex.lib.utils.DateUtil;
import com.dramedex.lib.utils.ScrUtil;
import com.dramedex.lib.utils.data.ArgsType;
import com.dramedex.lib.utils.data.BundleUtil;
import com.dramedex.lib.web.BaseJsInterface;
import com.dramedex.lib.web.BaseWebDelegate;
import com.dramedex.lib.web.WebListener;
import com.dramedex.player.JCVideoPlayer;
import com.dramedex.player.JCVideoPlayerManager;
import com.dramedex.zw.dao.hoge.Article;
import com.dramedex.zw.dao.hoge.Detail;
import com.dramedex.zw.dao.hoge.News;
import com.dramedex.zw.dao.hoge.Video;
import com.dramedex.zw.dao.hoge.VideoWrap;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebArticleDelegate extends BaseWebDelegate {
    public Detail detail;
    public BaseJsInterface jsInterface;

    /**
     * The Detail goes into arguments as a Parcelable and is read back in onBindView. The listener
     * is set directly on the fragment instead of through the bundle.
     */
    public static WebArticleDelegate newInstance(Detail detail,WebListener webListener){
        WebArticleDelegate fragment = new WebArticleDelegate();
        Bundle args = new Bundle();
        BundleUtil.saveParcelable(args, ArgsType.DETAIL,detail);
        fragment.setWebListener(webListener);
        fragment.setArguments(args);
        return fragment;
    }

    private void load(){
        //停止视频播放
        if(JCVideoPlayerManager.getCurrentJcvd() != null) {
            JCVideoPlayerManager.getCurrentJcvd().release();
        }
        getWebView().removeAllViews();
        String html = html_format(detail);
        // A base URL is given so relative references in the page, such as font.css and the
        // play-button image, resolve against it.
        getWebView().loadDataWithBaseURL("http://app.example",html, "text/html", "utf-8",null);
    }

    private String html_format(Detail detail){
        StringBuilder builder = new StringBuilder();

        News news = detail.getNews();
        String module = news.getModule_id();
        // Stays empty when the module is neither "news" nor "vod", or when its article or vod is
        // missing, so the page shows only the header.
        String html = "";
        if("news".equals(module)){
            Article article = detail.getArticle();
            if(article != null) {
                String brief = article.getBrief();

                // Pictures are replaced before videos, and each step works on the text produced by
                // the previous one.
                String content = replace_article_image(article);
                content = replace_article_video(article,content);

                StringBuilder sb_html = new StringBuilder();
                // An empty or null brief adds nothing.
                sb_html.append(!TextUtils.isEmpty(brief) ? "<div class='brief'>" + brief + "</div>" : "");
                sb_html.append("<div class='article'>");
                sb_html.append(content);
                sb_html.append("</div>");
                html = sb_html.toString();
            }
        }else if("vod".equals(module)){
            VideoWrap vod = detail.getVod();
            if(vod != null){
                String brief = vod.getBrief();

                String videoHtml = "";
                Video video = vod.getVideo();
                if(video != null){
                    // Same cover block as in replace_article_video. The cover image carries the
                    // video URL and a width:height aspect such as 1280:720 in its attributes, and
                    // a 48px play button is centered by negative margins of half its size.
                    videoHtml = new StringBuilder()
                            .append("<div name ='video_div' style='position: relative;margin-top: 5px;'>")
                            .append("<img name ='video_img' src='")
                            .append(htmlText(video.getIndexpic().getCropUrl(ScrUtil.screenWidth_Scale(),0)))
                            .append("' video_url='")
                            .append(htmlText(video.getVUrl()))
                            .append("' video_aspect='")
                            .append(video.getWidth() + ":" + video.getHeight())
                            .append("' width='100%' height='100%'>")
                            .append("<img name ='video_btn' src='dramedex_zw_start_btn.png' style='width: 48px;height: 48px;position: absolute;left: 50%;top: 50%;margin-left: -24px;margin-top: -24px;'/>")
                            .append("</div>")
                            .toString();
                }
                builder.append((videoHtml));

                // For a vod, the brief is placed in the article div after the video.
                String a_html = !TextUtils.isEmpty(brief) ? "<div class='article'>" + brief + "</div>" : "";
                builder.append(a_html);
                html = builder.toString();
            }
        }
        StringBuilder all_html = new StringBuilder();
        all_html.append("<!DOCTYPE html>");
        all_html.append("<html>");
        all_html.append("<head>");
        all_html.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>");
        all_html.append("<meta name='viewport' content='width=device-width, " +
                "initial-scale=1, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no'>");
        all_html.append("<link href='" + "https://site.example/t/1/5/css/news.css" +
                "' rel='stylesheet' type='text/css'>");
        all_html.append("<link href='font.css' rel='stylesheet' type='text/css'>");
        all_html.append("<script type='text/javascript' src='file:///android_asset/jquery-3.2.1.min.js'></script>");
        String lazyload_static = "";
        // The lazy-load and image scripts are added only for articles, whose images carry their
        // URL in data-original; a vod page has no such images.
        if("news".equals(module)){
            lazyload_static = "<script type='text/javascript' src='file:///android_asset/jquery.lazyload.min.js'></script>"
                    + "<script type='text/javascript' src='file:///android_asset/img_lazyload.js'></script>"
                    + "<script type='text/javascript' src='file:///android_asset/img_open.js' defer></script>";
        }
        all_html.append(lazyload_static);
        // Added for every module, since both article and vod pages may contain video cover blocks.
        all_html.append("<script type='text/javascript' src='file:///android_asset/addVideoView.js' defer></script>");
        all_html.append("</head>");
        all_html.append("<body>");
        all_html.append("<div class='all' id='all_id'>");
        all_html.append("<h1>");
        all_html.append(news.getTitle());
        all_html.append("</h1>");
        all_html.append("<div class='time'>");
        all_html.append(DateUtil.getTimeDetail(Long.valueOf(news.getPublish_time())));
        all_html.append("<span class='source'>");
        // The source label appears only when a source is present, and the click count only when it
        // is above zero; otherwise the spans stay empty.
        all_html.append(!TextUtils.isEmpty(news.getSource()) ? getString(R.string.hoge_news_source) + htmlText(news.getSource()) : "");
        all_html.append("</span>");
        all_html.append("<span class='clicknum'>");
        all_html.append(news.getClick_num() > 0 ? getString(R.string.hoge_news_clicknum) + news.getClick_num() : "");
        all_html.append("</span>");
        all_html.append("</div>");
        all_html.append(html);
        all_html.append("</div>");
        all_html.append("</body>");
        all_html.append("</html>");
        return all_html.toString();
    }

    private static String htmlText(String value){
        // String.valueOf turns a null into the text "null" before encoding, so a missing URL
        // yields "null" instead of an exception. htmlEncode escapes quotes and angle brackets, so
        // a value cannot end the quoted attribute it is placed in.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private String replace_article_image(Article article){
        String content = article.getContent();
        List<Pic> a_pics = article.getA_pics();
        // With no picture list, the content is returned untouched, markers included.
        if (a_pics != null) {
            // Matches a marker such as <div zw_mark="pic_2" ...></div>, whose digits index a_pics.
            // The lazy .*? ends each match at the first "></div>", so several markers on one line
            // match separately.
            Pattern pattern = Pattern.compile("<div zw_mark=\"pic_(\\d+?)\".*?></div>");
            Matcher matcher = pattern.matcher(content);
            StringBuffer sb = new StringBuffer();
            int bound = a_pics.size();
            while (matcher.find()) {
                int index = Integer.parseInt(matcher.group(1));
                //越界处理
                if (index >= bound) {
                    continue;
                }
                // data-original holds the screen-width crop that the lazy-load script loads, and
                // data-imgurl keeps the original picture URL.
                String img_html = new StringBuilder("<img class='image' name='img-replace' data-original='")
                        .append(htmlText(a_pics.get(index).getCropUrl(ScrUtil.screenWidth_Scale(),0)))
                        .append("' data-imgurl='")
                        .append(htmlText(a_pics.get(index).getOriginUrl()))
                        .append("' style=\"width:100%;display:block;\"/>")
                        .toString();
                // quoteReplacement stops '$' and '\' in URLs from being read as group references.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(img_html));
            }
            // Copies the text after the last match; without it everything after the final marker
            // would be lost.
            matcher.appendTail(sb);
            content = sb.toString();
        }
        return content;
    }

    /**
     * 将内容中的视频占位标记替换为带视频地址和宽高比的封面图
     * @param article
     * @param content
     * @return
     */
    private String replace_article_video(Article article,String content){
        List<Video> a_videos = article.getA_videos();
        if (a_videos != null && a_videos.size() > 0) {
            // Only markers wrapped in their own <p> are replaced, and the whole paragraph goes
            // with them. [^/]*? keeps the opening <p> tag from spanning any text that contains
            // '/', such as a closing tag.
            Pattern pattern = Pattern.compile("<p[^/]*?><div zw_mark=\"vod_(\\d+?)\".*?></div></p>");
            Matcher matcher = pattern.matcher(content);
            StringBuffer sb = new StringBuffer();
            int bound = a_videos.size();

            while (matcher.find()) {
                int index = Integer.parseInt(matcher.group(1));
                //越界处理
                if (index >= bound) {
                    continue;
                }
                Video video = a_videos.get(index);

                String videoHtml = new StringBuilder()
                        .append("<div name ='video_div' style='position: relative;margin-top: 5px;'>")
                        .append("<img name ='video_img' src='")
                        .append(htmlText(video.getIndexpic().getCropUrl(ScrUtil.screenWidth_Scale(),0)))
                        .append("' video_url='")
                        .append(htmlText(video.getVUrl()))
                        .append("' video_aspect='")
                        .append(video.getWidth() + ":" + video.getHeight())
                        .append("' width='100%' height='100%'>")
                        .append("<img name ='video_btn' src='dramedex_zw_start_btn.png' " +
                                "style='width: 48px;height: 48px;position: absolute;" +
                                "left: 50%;top: 50%;margin-left: -24px;margin-top: -24px;'/>")
                        .append("</div>")
                        .toString();

                matcher.appendReplacement(sb, Matcher.quoteReplacement(videoHtml));
            }
            matcher.appendTail(sb);
            content = sb.toString();
        }
        return content;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops every player when the fragment is hidden, so playback does not continue behind
        // another screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onBackPressedSupport() {
        // If the player handles back, the press is consumed here; otherwise the fragment's own
        // handling runs.
        if (JCVideoPlayer.backPress()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @RequiresApi(api = 21)
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // With no arguments at all, detail keeps its current value. With arguments but no Detail,
        // the parent screen is popped and nothing is loaded.
        Bundle arguments = getArguments();
        if(arguments != null){
            detail = BundleUtil.getParcelable(arguments,ArgsType.DETAIL);
            if(detail == null){
                getParentDelegate().pop();
                return;
            }
        }
        // The bridges are registered before load, so the page's scripts can find ZwJsVideo,
        // ZwJsImages and ZwJs when they run.
        getWebView().addJavascriptInterface(new JsInterfaceHogeVideo(this, getWebView()), "ZwJsVideo");
        getWebView().addJavascriptInterface(new JsInterfaceImages(), "ZwJsImages");
        // The general bridge comes from SDK configuration and gets this fragment as its delegate;
        // onDestroyView releases it.
        jsInterface = ZwSDK.getConfig(ConfigKeys.JAVASCRIPT_INTERFACE);
        jsInterface.setDelegate(this);
        getWebView().addJavascriptInterface(jsInterface,"ZwJs");

        load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases player state tied to this page once its view is gone.
        JCVideoPlayer.onDestroy();
        if (jsInterface != null) {
            jsInterface.release();
        }
    }
}
