package com.ixsatro.orangecow.tools;

import com.ixsatro.streamingplayer.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
    /**
     * The day of each month on which the next sign begins.
     */
    private static final int[] STAR_EDGES = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

    /**
     * time in seconds (values up to Integer.MAX_VALUE, as the server sends them) or milliseconds.
     */
    public static String formatDate(long time, String pattern) {
        return getDateFormat(time <= Integer.MAX_VALUE ? time * 1000 : time, pattern);
    }

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDate(long duration) {
        return Utils.secToString(duration / 1000f);
    }

    public static String getDateFormat(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * A duration in milliseconds as whole seconds.
     */
    public static long formatTime(long duration) {
        return duration / 1000;
    }

    /**
     * Elapsed milliseconds as "HH:mm:ss".
     */
    public static String showTimeCount(long elapsed) {
        long sec = elapsed / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }

    /**
     * The zodiac sign of a birthday; month is 1 to 12.
     */
    public static String getStarByMonthAndDay(int month, int day) {
        if (month < 1 || month > 12) return "";
        return STARS[day < STAR_EDGES[month - 1] ? month - 1 : month];
    }
}
