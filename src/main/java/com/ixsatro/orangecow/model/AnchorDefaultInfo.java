/*
 * Mutable profile record. Birthday (as a long), nickname, hobby, signature, sex, two tag ids and a
 * uid can all be read and replaced. The head image string, income_yb and nick_edit_count can only
 * be read. Plain fields hold every value, and no method checks or converts them.
 */
package com.ixsatro.orangecow.model;

public class AnchorDefaultInfo {

    private long birthday;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String hobby;

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    /**
     * A string, not a number, so callers doing arithmetic must parse it. It has no setter.
     */
    private String income_yb;

    public String getIncome_yb() {
        return income_yb;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Read-only here, and nothing in this class counts edits when setNick is called.
     */
    private int nick_edit_count;

    public int getNick_edit_count() {
        return nick_edit_count;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private int tag_one;

    public int getTag_one() {
        return tag_one;
    }

    public void setTag_one(int tag_one) {
        this.tag_one = tag_one;
    }

    private int tag_two;

    public int getTag_two() {
        return tag_two;
    }

    public void setTag_two(int tag_two) {
        this.tag_two = tag_two;
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
