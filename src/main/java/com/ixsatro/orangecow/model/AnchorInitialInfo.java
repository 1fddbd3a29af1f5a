package com.ixsatro.orangecow.model;

public class AnchorInitialInfo {

    private String user_info;

    public String getUser_info() {
        return user_info;
    }

    private String user_tag_one;

    public String getUser_tag_one() {
        return user_tag_one;
    }

    private String user_tag_two;

    public String getUser_tag_two() {
        return user_tag_two;
    }
}
