/*
 * Carries level and experience values plus several text fields, all exposed read-only through
 * getters, with no setters in the class. It is Serializable, and both SignIn and User hold one,
 * though User keeps it out of its stored columns.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class Integral implements Serializable {

    /**
     * A fixed version id lets serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private int is_promote;

    public int getIs_promote() {
        return is_promote;
    }

    private int max_experience;

    public int getMax_experience() {
        return max_experience;
    }

    private int new_experience;

    public int getNew_experience() {
        return new_experience;
    }

    private String new_user_level_name;

    public String getNew_user_level_name() {
        return new_user_level_name;
    }

    private String promote_tip;

    public String getPromote_tip() {
        return promote_tip;
    }

    private String reward_info;

    public String getReward_info() {
        return reward_info;
    }

    private String style;

    public String getStyle() {
        return style;
    }

    private String tip;

    public String getTip() {
        return tip;
    }
}
