/*
 * Wraps Baidu Mobile Stat calls behind one flag so the app runs whether or not the library is
 * present and whether Constants.USE_BAIDU_STAT is on. The static block works out the flag once, at
 * class load, and every method does nothing unless it is true. initialize sets, in order, the app
 * key, the channel, the send strategy and debug logging, so it should run before the event and
 * lifecycle calls.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;

import com.ZaldaTo.common.Constants;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class StatUtils {

    private static boolean isStatLoad = false;
    private static final String TAG = StatUtils.class.getSimpleName();

    static {
        try {
            // Loading by name fails with ClassNotFoundException when the library is absent, which
            // is caught and leaves the flag false instead of crashing.
            Class.forName("com.baidu.mobstat.StatService");
            isStatLoad = true;
        } catch (ClassNotFoundException e) {
            LogUtils.d(TAG, "ClassNotFoundException : e = " + e.getMessage());
            isStatLoad = false;
        }
        // Both conditions must hold, so a present library with USE_BAIDU_STAT false still turns
        // every call into a no-op.
        isStatLoad = (isStatLoad && Constants.USE_BAIDU_STAT);
        LogUtils.d(TAG, "isStatLoad = " + isStatLoad);
    }

    public static void initialize(Context context) {
        StatUtils.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        // The package name serves as the channel, and true asks the library to save it.
        StatUtils.setAppChannel(context, context.getPackageName(), true);
        StatUtils.setSendLogStrategy(context);
        StatUtils.setLog(context);
    }

    private static void setAppKey(String key) {
        if (isStatLoad) {
            // The key is masked in the log so it never appears in logcat output.
            LogUtils.d(TAG, "setAppKey : key = " + "******");
            StatService.setAppKey(key);
        }
    }

    private static void setAppChannel(final Context context, String Channel, boolean saveIntance) {
        if (isStatLoad) {
            LogUtils.d(TAG, "setAppChannel : Channel = " + Channel + ", isSave == " + saveIntance);
            StatService.setAppChannel(context, Channel, saveIntance);
        }
    }

    private static void setSendLogStrategy(Context context) {
        if (isStatLoad) {
            // Logs are sent on the APP_START strategy.
            StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false);
        }
    }

    private static void setLog(Context context) {
        if (isStatLoad) {
            StatService.setDebugOn(true);
        }
    }

    public static void setException(Context context) {
        if (isStatLoad) {
            StatService.setOn(context, 1);
        }
    }

    public static void onEvent(Context context, String EventId, String label) {
        if (isStatLoad) {
            StatService.onEvent(context, EventId, label);
        }
    }

    /**
     * onResume and onPause are meant to be called from the matching Activity lifecycle callbacks
     * so the library can pair them.
     */
    public static void onResume(Context context) {
        if (isStatLoad) {
            StatService.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (isStatLoad) {
            StatService.onPause(context);
        }
    }
}
