package com.ixsatro.streamingplayer;

import java.util.Locale;

public class Utils {
    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; fractions are dropped.
     */
    public static String secToString(float sec) {
        int total = (int) sec;
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
