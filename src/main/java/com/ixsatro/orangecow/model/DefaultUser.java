/*
 * Pairs a User with a list of Level entries, and both getters return the stored objects.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class DefaultUser {

    private ArrayList<Level> level_group;

    public ArrayList<Level> getLevel_group() {
        return level_group;
    }

    private User user_info;

    public User getUser_info() {
        return user_info;
    }
}
