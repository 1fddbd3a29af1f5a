/*
 * Holds two read-only counts: count and focus_count.
 */
package com.ixsatro.orangecow.model;

public class UserMsgCount {

    private int count;

    public int getCount() {
        return count;
    }

    private int focus_count;

    public int getFocus_count() {
        return focus_count;
    }
}
