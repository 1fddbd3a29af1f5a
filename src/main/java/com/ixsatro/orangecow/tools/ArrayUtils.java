package com.ixsatro.orangecow.tools;

import java.util.List;

public class ArrayUtils {

    /**
     * True when every list is null or empty.
     */
    public static boolean isEmpty(List<?>... lists) {
        if (lists != null) {
            for (List<?> list : lists) {
                if (list != null && !list.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
