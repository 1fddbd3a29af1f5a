/*
 * Persists one watched-video history row through Sugar ORM: who watched, whose video, when and how
 * far. Rows are built with the 13-argument constructor. Afterwards only look_time and exit_time
 * can change, so an existing row can record a newer viewing time and position before it is saved
 * again.
 */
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

    /**
     * look_time is a long and exit_time a float, and each has a setter.
     */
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

    /**
     * userid, uid, type, head_image_url and click_num have no getters. They get their values only
     * through the constructor and reach the table through Sugar's save.
     */
    private int userid;

    private int uid;

    private int videoid;

    private int type;

    private String head_image_url;

    private int click_num;

    /**
     * The watched video's id (column VIDEOID).
     */
    public int getTop_id() {
        return videoid;
    }

    /**
     * Sugar ORM builds the objects for rows read from the database through this no-argument
     * constructor, so it has to stay.
     */
    public MyHistoryVideo() {
    }

    /**
     * userid is the viewer, uid the video's owner, exit_time the position reached, in seconds.
     */
    public MyHistoryVideo(int userid, int uid, int videoid, int type, long look_time, String head_image_url, String nick,
            int sex, String image_url, String title, String duration, int click_num, float exit_time) {
        this.userid = userid;
        this.uid = uid;
        this.videoid = videoid;
        this.type = type;
        this.look_time = look_time;
        this.head_image_url = head_image_url;
        this.nick = nick;
        this.sex = sex;
        this.image_url = image_url;
        this.title = title;
        this.duration = duration;
        this.click_num = click_num;
        this.exit_time = exit_time;
    }
}
