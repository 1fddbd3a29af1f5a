/*
 * Read-only video entry with an add time stored as a long and a duration stored as a String, plus
 * an id, image string, nick, sex, title and top_id. Nothing in this class assigns its fields.
 */
package com.ixsatro.orangecow.model;

public class CollectVideo {

    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    private String duration;

    public String getDuration() {
        return duration;
    }

    private int id;

    public int getId() {
        return id;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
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
