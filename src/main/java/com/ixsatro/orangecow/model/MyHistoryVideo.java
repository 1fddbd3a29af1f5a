package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class MyHistoryVideo extends SugarRecord {

    private String duration;

    public String getDuration() {
        return duration;
    }

    private float exit_time;

    public float getExit_time() {
        return exit_time;
    }

    public void setExit_time(float exit_time) {
        this.exit_time = exit_time;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private long look_time;

    public long getLook_time() {
        return look_time;
    }

    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    private int top_id;

    public int getTop_id() {
        return top_id;
    }
}
