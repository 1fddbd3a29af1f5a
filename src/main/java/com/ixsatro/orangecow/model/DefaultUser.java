package com.ixsatro.orangecow.model;

public class DefaultUser {

    private String level_group;

    public String getLevel_group() {
        return level_group;
    }

    private String user_info;

    public String getUser_info() {
        return user_info;
    }
}
