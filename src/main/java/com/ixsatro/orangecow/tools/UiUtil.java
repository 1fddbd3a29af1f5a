package com.ixsatro.orangecow.tools;

import android.view.View;

/**
 * Values kept on views under resource-id keys.
 */
public class UiUtil {

    public static void setViewTagValue(View view, int key, Object value) {
        view.setTag(key, value);
    }

    public static Object getViewTagValue(View view, int key) {
        return view.getTag(key);
    }

    /**
     * -1 when the tag is missing or not an Integer.
     */
    public static int getViewTagIntegerValue(View view, int key) {
        Object value = view.getTag(key);
        return value instanceof Integer ? (Integer) value : -1;
    }
}
