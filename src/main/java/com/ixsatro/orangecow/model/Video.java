/*
 * Persists one video entry through Sugar ORM and is also Serializable with a fixed version id, so
 * the same object can be stored as a row or serialized whole. It carries the poster's fields (uid,
 * nick, sex, head image, level, name color, follow and live state), the video's own fields (vid,
 * rid, title, content, image, duration, type, category, time) and its counters. The tag list is
 * marked @Ignore, so it gets no column and a Video loaded from the database has it null.
 */
package com.ixsatro.orangecow.model;

import com.ixsatro.orangecow.http.rs.ResultList;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Video extends SugarRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activity_url;

    public String getActivity_url() {
        return activity_url;
    }

    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    /**
     * anchor_id is a String here, unlike the int anchor_id in User and LiveInfo.
     */
    private String anchor_id;

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    /**
     * click_num, comment_count and up_count are ints with setters, so a shown count can be changed
     * on the local object before it is saved.
     */
    private int click_num;

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    private int comment_count;

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * is_live is an int rather than a boolean and defaults to 0 when never assigned.
     */
    private int is_live;

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    private String name_color;

    public String getName_color() {
        return name_color;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * order_index, praised and r_count can be set but have no getters in this class. They are
     * still columns and are written on save.
     */
    private int order_index;

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    private int praised;

    public void setPraised(int praised) {
        this.praised = praised;
    }

    private int r_count;

    public void setR_count(int r_count) {
        this.r_count = r_count;
    }

    /**
     * vid and rid are separate ints, each with a getter and a setter, and both are distinct from
     * the row id Sugar keeps.
     */
    private int rid;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Ignore
    private ResultList<TagInfo> tag;

    public ResultList<TagInfo> getTag() {
        return tag;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int type;

    public int getType() {
        return type;
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private int up_count;

    public int getUp_count() {
        return up_count;
    }

    public void setUp_count(int up_count) {
        this.up_count = up_count;
    }

    private String user_level;

    public String getUser_level() {
        return user_level;
    }

    private int vid;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    private String video_nick;

    public String getVideo_nick() {
        return video_nick;
    }

    public void setVideo_nick(String video_nick) {
        this.video_nick = video_nick;
    }
}
