package com.ixsatro.orangecow.model;

public class Task {

    private int checkin_times;

    public int getCheckin_times() {
        return checkin_times;
    }

    private String list;

    public String getList() {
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
