/*
 * Read-only entry with a String anchor_id, a head image string, a nick and an int uid. Nothing
 * here assigns them.
 */
package com.ixsatro.orangecow.model;

public class FunsPopularity {

    private String anchor_id;

    public String getAnchor_id() {
        return anchor_id;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private int uid;

    public int getUid() {
        return uid;
    }
}
