package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads module settings from the <meta-data> entries of the app's manifest, e.g.
 * {@code <meta-data android:name="recplay_share" android:value="a.b.ShareImpl"/>}.
 */
public class ConfigUtils {

    private final Bundle metaData;

    public ConfigUtils(Context context) {
        Bundle data = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            data = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
        metaData = data == null ? new Bundle() : data;
    }

    /**
     * An unset key gives "" rather than null, so a class lookup with it fails with
     * ClassNotFoundException.
     */
    public String getValueWithKeyFromPlugin(String key) {
        Object value = metaData.get(key);
        return value == null ? "" : value.toString();
    }
}
