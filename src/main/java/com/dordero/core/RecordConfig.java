/*
 * Turns a saved quality name into the short side and bit rate the recorder uses. getInstance reads
 * the saved name once per process into one shared instance, a caller changes videoQuality and
 * calls save to keep it, and getShortSide and getBitRate look the name up through index and read
 * the same position of the parallel tables.
 */
package com.dordero.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The recording quality, kept in the "record_config" preferences. Each quality fixes the short
 * side of the video and its bit rate.
 */
public class RecordConfig {

    private static final String PREFS = "record_config";
    private static final String KEY_QUALITY = "video_quality";
    /**
     * QUALITIES, SHORT_SIDES and BIT_RATES are parallel: position i of each belongs together, e.g.
     * "hd" gives 720 and 2000000, so a new quality needs an entry in all three.
     */
    private static final String[] QUALITIES = { "fd", "sd", "hd", "uhd" };
    private static final int[] SHORT_SIDES = { 360, 480, 720, 1080 };
    private static final int[] BIT_RATES = { 600000, 1000000, 2000000, 4000000 };

    public static final int FRAME_RATE = 25;

    private static RecordConfig instance;

    /**
     * "fd", "sd", "hd" or "uhd".
     */
    public String videoQuality = "sd";

    public static synchronized RecordConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RecordConfig();
            // A saved value wins; the field's "sd" is used only when nothing was saved yet.
            instance.videoQuality = prefs(context).getString(KEY_QUALITY, instance.videoQuality);
        }
        return instance;
    }

    public void save(Context context) {
        prefs(context).edit().putString(KEY_QUALITY, videoQuality).apply();
    }

    public int getShortSide() {
        return SHORT_SIDES[index()];
    }

    public int getBitRate() {
        return BIT_RATES[index()];
    }

    private int index() {
        for (int i = 0; i < QUALITIES.length; i++) {
            if (QUALITIES[i].equals(videoQuality)) {
                return i;
            }
        }
        // An unknown or null name falls back to position 1, "sd" (480 and 1000000), so the getters
        // never index out of range.
        return 1;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
