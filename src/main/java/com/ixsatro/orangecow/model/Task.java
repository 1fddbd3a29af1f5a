/*
 * Groups TaskInfo entries under a name and an int type, along with a check-in count. The list is
 * null until something fills it.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class Task {

    private int checkin_times;

    public int getCheckin_times() {
        return checkin_times;
    }

    private ArrayList<TaskInfo> list;

    public ArrayList<TaskInfo> getList() {
        return list;
    }

    private String name;

    public String getName() {
        return name;
    }

    private int type;

    public int getType() {
        return type;
    }
}
