/*
 * Serializable record whose fields are read through getters. Only praised, up_count and vid can be
 * changed from outside.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    private int anchor_id;

    public int getAnchor_id() {
        return anchor_id;
    }

    private String content;

    public String getContent() {
        return content;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private int id;

    public int getId() {
        return id;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private int pid;

    public int getPid() {
        return pid;
    }

    private int praised;

    public int getPraised() {
        return praised;
    }

    /**
     * setPraised and setUp_count are independent, so changing one does not adjust the other, and a
     * caller that changes one must keep the other in step itself.
     */
    public void setPraised(int praised) {
        this.praised = praised;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    private String to_nick;

    public String getTo_nick() {
        return to_nick;
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    private int up_count;

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    /**
     * Write-only: the only accessor is setVid, so the value is seen only by code that reads the
     * field directly, such as Java serialization.
     */
    private int vid;

    public void setVid(int vid) {
        this.vid = vid;
    }
}
