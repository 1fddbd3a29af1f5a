package com.ixsatro.orangecow.model;

public class TagInfo {

    private int tag_id;

    public int getTag_id() {
        return tag_id;
    }

    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }
}
