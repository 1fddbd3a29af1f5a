/*
 * Holds one ranking entry: a head image, a nick, the total popularity as an int, and total_use_yb
 * and yb as strings, all read-only.
 */
package com.ixsatro.orangecow.model;

public class Ranking {

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private int total_popularity;

    public int getTotal_popularity() {
        return total_popularity;
    }

    private String total_use_yb;

    public String getTotal_use_yb() {
        return total_use_yb;
    }

    private String yb;

    public String getYb() {
        return yb;
    }
}
