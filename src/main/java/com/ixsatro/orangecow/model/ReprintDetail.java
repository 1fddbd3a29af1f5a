/*
 * Describes one post that points to another item. It holds the poster's fields (uid, nick, sex,
 * head image, follow and live state), the post's own id, content, time and counts, and the
 * referenced item's id, title, nick, image, duration and click count in original-prefixed fields.
 * Every field is read-only.
 */
package com.ixsatro.orangecow.model;

public class ReprintDetail {

    /**
     * add_time is a long and anchor_id a String, while id and uid are ints.
     */
    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    private String anchor_id;

    public String getAnchor_id() {
        return anchor_id;
    }

    private int comment_count;

    public int getComment_count() {
        return comment_count;
    }

    private String content;

    public String getContent() {
        return content;
    }

    private int focus_user_state;

    public int getFocus_user_state() {
        return focus_user_state;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private int id;

    public int getId() {
        return id;
    }

    private int is_live;

    public int getIs_live() {
        return is_live;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    /**
     * Most original-side fields use camelCase names such as originalTitle, while original_id uses
     * an underscore. Each getter follows its field's name as written.
     */
    private int originalClick_num;

    public int getOriginalClick_num() {
        return originalClick_num;
    }

    private String originalDuration;

    public String getOriginalDuration() {
        return originalDuration;
    }

    private String originalImageUrl;

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    private String originalNick;

    public String getOriginalNick() {
        return originalNick;
    }

    private String originalTitle;

    public String getOriginalTitle() {
        return originalTitle;
    }

    private int original_id;

    public int getOriginal_id() {
        return original_id;
    }

    /**
     * praised is an int rather than a boolean and defaults to 0 when never assigned.
     */
    private int praised;

    public int getPraised() {
        return praised;
    }

    private int r_count;

    public int getR_count() {
        return r_count;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    private int up_count;

    public int getUp_count() {
        return up_count;
    }
}
