/*
 * Read-only message record with two parallel sets of fields, one prefixed act_ and one prefixed
 * original_, beside its own id, msg_id and msg_type. The act_ set also carries an anchor id, a
 * message, a sex and a uid, which the original_ set lacks. No field has a setter.
 */
package com.ixsatro.orangecow.model;

public class Info {

    /**
     * Times are kept as long values and ids as int, and nothing here converts or checks them.
     */
    private long act_add_time;

    public long getAct_add_time() {
        return act_add_time;
    }

    private int act_anchor_id;

    public int getAct_anchor_id() {
        return act_anchor_id;
    }

    private String act_content;

    public String getAct_content() {
        return act_content;
    }

    private int act_id;

    public int getAct_id() {
        return act_id;
    }

    private String act_image_url;

    public String getAct_image_url() {
        return act_image_url;
    }

    private String act_msg;

    public String getAct_msg() {
        return act_msg;
    }

    private String act_nick;

    public String getAct_nick() {
        return act_nick;
    }

    private int act_sex;

    public int getAct_sex() {
        return act_sex;
    }

    private int act_type;

    public int getAct_type() {
        return act_type;
    }

    private int act_uid;

    public int getAct_uid() {
        return act_uid;
    }

    /**
     * The record's own id, separate from act_id, original_id and msg_id.
     */
    private int id;

    public int getId() {
        return id;
    }

    private int msg_id;

    public int getMsg_id() {
        return msg_id;
    }

    private int msg_type;

    public int getMsg_type() {
        return msg_type;
    }

    /**
     * Separate from act_add_time, and both are read as stored with no link kept between the two
     * sets.
     */
    private long original_add_time;

    public long getOriginal_add_time() {
        return original_add_time;
    }

    private String original_content;

    public String getOriginal_content() {
        return original_content;
    }

    private int original_id;

    public int getOriginal_id() {
        return original_id;
    }

    private String original_image_url;

    public String getOriginal_image_url() {
        return original_image_url;
    }

    private String original_nick;

    public String getOriginal_nick() {
        return original_nick;
    }

    private int original_type;

    public int getOriginal_type() {
        return original_type;
    }
}
