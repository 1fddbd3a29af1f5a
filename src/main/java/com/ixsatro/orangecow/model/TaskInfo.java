/*
 * Describes one task entry: a name, an image, an int state, an experience amount, an invitation
 * code and an xd string, each read-only.
 */
package com.ixsatro.orangecow.model;

public class TaskInfo {

    private int experience;

    public int getExperience() {
        return experience;
    }

    private String image;

    public String getImage() {
        return image;
    }

    private String invitation_code;

    public String getInvitation_code() {
        return invitation_code;
    }

    private String name;

    public String getName() {
        return name;
    }

    private int state;

    public int getState() {
        return state;
    }

    private String xd;

    public String getXd() {
        return xd;
    }
}
