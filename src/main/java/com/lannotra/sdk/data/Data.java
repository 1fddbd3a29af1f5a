/*
 * Lazily created singleton over one private SharedPreferences file; init binds the file, and each
 * getter or setter reads or writes a single key.
 */
package com.lannotra.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的持久化存储：渠道号和弹幕站地址。使用前须调用init。
 */
public class Data {
    private static final String PREFS_NAME = "lannotra_sdk";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_SITE_URL = "site_url";

    private static Data sInstance;
    private SharedPreferences mPrefs;

    public static synchronized Data getInstance() {
        if (sInstance == null) {
            sInstance = new Data();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Uses the application context, so the singleton holds no Activity; calling init again
        // just rebinds the same file.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getChannel() {
        // Returns null when nothing has been stored under the key.
        return mPrefs.getString(KEY_CHANNEL, null);
    }

    public void putChannel(String channel) {
        // apply writes to disk in the background, but a get that follows sees the new value at
        // once.
        mPrefs.edit().putString(KEY_CHANNEL, channel).apply();
    }

    public String getSiteUrl() {
        return mPrefs.getString(KEY_SITE_URL, null);
    }

    public void putSiteUrl(String url) {
        mPrefs.edit().putString(KEY_SITE_URL, url).apply();
    }

    public void removeSiteUrl() {
        mPrefs.edit().remove(KEY_SITE_URL).apply();
    }
}
