/*
 * Describes one live room: the anchor, display fields, counters, and a group of xmpp_ fields
 * holding a server, port, domains, a room chat id, a nick, a username and a password. Most fields
 * are read-only. Only the anchor ids, follow state, head image, name, nick, video URL and f_count
 * have setters, so callers can change just those on an existing instance. It is Serializable with
 * a fixed version id, so the whole object can be serialized along with its nested values.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class LiveInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * anchor is a separate int from anchor_id and anchor_house_id, so set or read each one on its
     * own.
     */
    private int anchor;

    public int getAnchor() {
        return anchor;
    }

    private int anchor_house_id;

    public int getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(int anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    private int anchor_id;

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    /**
     * focus_user_state is an int with a setter, so a follow change can be applied to this object
     * without fetching a new one.
     */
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

    /**
     * Unlike is_live and is_push, which are ints, this flag is a boolean and is read through
     * getIs_award.
     */
    private boolean is_award;

    public boolean getIs_award() {
        return is_award;
    }

    private int is_live;

    public int getIs_live() {
        return is_live;
    }

    private int is_push;

    public int getIs_push() {
        return is_push;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    private int popularity;

    public int getPopularity() {
        return popularity;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }

    private String type;

    public String getType() {
        return type;
    }

    private String uid;

    public String getUid() {
        return uid;
    }

    private String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    private String xmpp_domain;

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    private String xmpp_live_chat_id;

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    private String xmpp_nick;

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    private String xmpp_password;

    public String getXmpp_password() {
        return xmpp_password;
    }

    /**
     * The port is an int, so an absent value reads as 0, while the String xmpp_ fields read as
     * null.
     */
    private int xmpp_port;

    public int getXmpp_port() {
        return xmpp_port;
    }

    private String xmpp_room_domain;

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    private String xmpp_server;

    public String getXmpp_server() {
        return xmpp_server;
    }

    private String xmpp_username;

    public String getXmpp_username() {
        return xmpp_username;
    }

    /**
     * f_count is a String here, while User keeps its f_count as a long, so convert before
     * comparing the two.
     */
    private String f_count;

    public String getF_count() {
        return f_count;
    }

    public void setF_count(String f_count) {
        this.f_count = f_count;
    }

    /**
     * online has only a getter, so no outside code can change it on this object.
     */
    private int online;

    public int getOnline() {
        return online;
    }
}
