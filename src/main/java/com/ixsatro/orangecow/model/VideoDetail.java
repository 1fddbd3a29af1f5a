/*
 * Carries one video's details together with its uploader's profile and counters, one private field
 * per value with a getter. The snake_case field names are what a reflective JSON parser such as
 * Gson matches against reply keys, so renaming a field stops it being filled. Only the focus
 * state, praise flag and up count have setters, so these are the only values a caller can change
 * after loading.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class VideoDetail implements Serializable {

    /**
     * Fixed at 1 so copies serialized before a compatible field change can still be read; changing
     * it makes those copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    private String anchor_id;

    public String getAnchor_id() {
        return anchor_id;
    }

    private String android_download_url;

    public String getAndroid_download_url() {
        return android_download_url;
    }

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private int cid;

    public int getCid() {
        return cid;
    }

    private int click_num;

    public int getClick_num() {
        return click_num;
    }

    private int collected;

    public int getCollected() {
        return collected;
    }

    private int comment_count;

    public int getComment_count() {
        return comment_count;
    }

    private long f_count;

    public long getF_count() {
        return f_count;
    }

    private int focus_user_state;

    public int getFocus_user_state() {
        return focus_user_state;
    }

    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    /**
     * Serializing a VideoDetail also serializes this object, so a non-null Integral must itself be
     * Serializable, or writing the whole object throws NotSerializableException.
     */
    private Integral integral;

    public Integral getIntegral() {
        return integral;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private int praised;

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }

    private String sub_title;

    public String getSub_title() {
        return sub_title;
    }

    private String title;

    public String getTitle() {
        return title;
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

    private int vid;

    public int getVid() {
        return vid;
    }

    private long video_count;

    public long getVideo_count() {
        return video_count;
    }

    private String video_url;

    public String getVideo_url() {
        return video_url;
    }
}
