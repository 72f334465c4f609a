/*
 * Rewrites image URLs from two known image hosts so they request a given resolution; any other URL
 * is returned unchanged.
 */
package com.dramedex.ui.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImgUtil {
    /**
     * 网站Uedit编辑器转换图片分辨率
     * @param originImg 原图
     * @param width 宽
     * @param height 高
     * @return 转换后的图
     */
    public static String resolution (String originImg, int width, int height) {
        // originImg must be non-null, since startsWith is called on it directly.
        String result = originImg;
        // Example: UED_IMG_FIND followed by a/b.jpg at 100x0 becomes UED_IMG_FIND followed by
        // jpg/100X2147483647XaXb.jpg; every slash in the relative path turns into X, and a zero
        // size becomes Integer.MAX_VALUE.
        if(originImg.startsWith(UED_IMG_FIND)) {
            String relativeUrl = originImg.substring(UED_IMG_FIND.length()).replace("/", "X");

            StringBuilder sb = new StringBuilder(UED_IMG_FIND);
            sb.append(UED_IMG_ADD);
            sb.append(width == 0 ? Integer.MAX_VALUE : width);
            sb.append("X");
            sb.append(height == 0 ? Integer.MAX_VALUE : height);
            sb.append("X");
            sb.append(relativeUrl);

            result = sb.toString();
        } else if(originImg.matches(HOGE_IMG_FIND)) {
            Pattern pattern = Pattern.compile(HOGE_IMG_FIND);
            Matcher matcher = pattern.matcher(originImg);
            if(matcher.find()) {
                // Group 1 is the prefix ending in /img/; the date path and file name after it are
                // kept.
                String imgDir = matcher.group(1); // 图片所在目录

                StringBuilder sb = new StringBuilder(imgDir);
                // Sizes are inserted as given here, zero included, e.g. 200 and 100 give the
                // prefix, then 200x100/, then the rest.
                sb.append(width);
                sb.append("x");
                sb.append(height);
                sb.append("/");

                sb.append(originImg.substring(imgDir.length())); // 2017/04/9590e687ca9b.jpg

                result = sb.toString();
            } else {
                result = null;
            }
        }

        return result;
    }

    public static final String HOGE_IMG_FIND = "^(https?://[n|p]img.tvstation.example/material/\\w+?/img/)\\d{4}/\\d{2}/\\w+?\\.\\w{3,5}(\\?\\w+?)?$";
    public static final String UED_IMG_FIND = "http://ued1.tvstation.example/";
    public static final String UED_IMG_ADD = "jpg/";
}
