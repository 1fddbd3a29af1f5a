package com.ZaldaTo.core;

import android.content.Context;
import android.util.SparseArray;

/**
 * Codes the recorder hands to RecorderListener.onRecordingFailed and onRecordingWarning.
 */
public class ErrorCode {

    public static final int NETWORK_BROKEN = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int MAX_DURATION = 6;
    public static final int RECORD_FAILED = 7;
    public static final int NO_SCREEN_CAPTURE = 8;
    public static final int LOW_MEMORY = 9;
    public static final int LOW_STORAGE = 10;

    private static final SparseArray<String> MESSAGES = new SparseArray<String>();

    static {
        MESSAGES.put(NETWORK_BROKEN, "网络中断，请检查网络后重新开启直播");
        MESSAGES.put(NETWORK_ERROR, "网络连接异常，请稍后再试");
        MESSAGES.put(MAX_DURATION, "录制时长已达最大允许录制时长");
        MESSAGES.put(RECORD_FAILED, "录制失败");
        MESSAGES.put(NO_SCREEN_CAPTURE, "没有获得录屏权限，录制失败");
        MESSAGES.put(LOW_MEMORY, "可用内存不足，录制失败");
        MESSAGES.put(LOW_STORAGE, "存储空间不足，录制失败");
    }

    /**
     * A string resource named "recorder_code_<code>" wins when the app has one; otherwise the
     * built-in text, or a generic one for an unknown code.
     */
    public static String getRecorderCodeMsg(Context context, int code) {
        if (context != null && code >= 0) {
            int id = context.getResources().getIdentifier("recorder_code_" + code, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        String msg = MESSAGES.get(code);
        return msg != null ? msg : "录制失败(" + code + ")";
    }
}
