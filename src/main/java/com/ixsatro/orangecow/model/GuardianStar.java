/*
 * Read-only entry with a head image string, a nick and yb, where yb is kept as a String.
 */
package com.ixsatro.orangecow.model;

public class GuardianStar {

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private String yb;

    public String getYb() {
        return yb;
    }
}
