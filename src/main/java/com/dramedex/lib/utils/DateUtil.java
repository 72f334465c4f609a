package com.dramedex.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * News times (publish_time) arrive in seconds; notice times (send_time) in milliseconds.
 */
public class DateUtil {
    public static final long MINUTE = 60 * 1000L;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

    /**
     * e.g. "2024-04-25 08:30". A null date gives "".
     */
    public static String formatMinute(Date date) {
        if (date == null) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm", date);
    }

    /**
     * millis in milliseconds, e.g. "2024年4月25日 08:30".
     */
    public static String getTime_xxxxMdHm(long millis) {
        return format("yyyy年M月d日 HH:mm", new Date(millis));
    }

    /**
     * seconds in seconds. How long ago: "刚刚" under a minute, "N分钟前" under an hour, "N小时前"
     * under a day, "N天前" under a week; older times show the date, e.g. "2024-04-25". A null
     * time gives "".
     */
    public static String getTimeRange(Long seconds) {
        if (seconds == null) {
            return "";
        }
        long millis = seconds * 1000L;
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return format("yyyy-MM-dd", new Date(millis));
    }

    /**
     * seconds in seconds, e.g. "2024-04-25 08:30:00". A null time gives "".
     */
    public static String getTimeDetail(Long seconds) {
        if (seconds == null) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm:ss", new Date(seconds * 1000L));
    }

    private static String format(String pattern, Date date) {
        // SimpleDateFormat is not thread-safe, so each call makes its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
