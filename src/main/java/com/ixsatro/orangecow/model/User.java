/*
 * Persists a user's profile through Sugar ORM: identity and login fields, location ints, counters,
 * xd and yb strings, and display settings. Fields marked @Ignore (integral, tag_one, tag_two) get
 * no column, so a User read back from the database has them null until they are set again. Fields
 * with setters can be changed on a loaded row and written back with Sugar's save. Fields with only
 * getters are still columns but cannot be assigned from outside the class.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class User extends SugarRecord {

    private int anchor;

    public int getAnchor() {
        return anchor;
    }

    /**
     * anchor_id is an int here, while Video and OriginalComment keep anchor_id as a String, so
     * convert before comparing across them.
     */
    private int anchor_id;

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    private int area;

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    /**
     * birthday is a long and defaults to 0 when never assigned.
     */
    private long birthday;

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * province, city and area are plain ints with setters, and each defaults to 0 when never
     * assigned.
     */
    private int city;

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    private int experience;

    public int getExperience() {
        return experience;
    }

    /**
     * f_count is a long here but a String in LiveInfo.
     */
    private long f_count;

    public long getF_count() {
        return f_count;
    }

    public void setF_count(long f_count) {
        this.f_count = f_count;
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

    @Ignore
    private Integral integral;

    public Integral getIntegral() {
        return integral;
    }

    public void setIntegral(Integral integral) {
        this.integral = integral;
    }

    private int max_experience;

    public int getMax_experience() {
        return max_experience;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String name_color;

    public String getName_color() {
        return name_color;
    }

    private int nature;

    public int getNature() {
        return nature;
    }

    public void setNature(int nature) {
        this.nature = nature;
    }

    private String need_update_info;

    public String getNeed_update_info() {
        return need_update_info;
    }

    private int new_focus;

    public int getNew_focus() {
        return new_focus;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    private int province;

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    private int sex;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String style;

    public String getStyle() {
        return style;
    }

    @Ignore
    private AnchorTag tag_one;

    public AnchorTag getTag_one() {
        return tag_one;
    }

    @Ignore
    private AnchorTag tag_two;

    public AnchorTag getTag_two() {
        return tag_two;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * uid is an int column separate from the id that Sugar keeps for each row, so do not use one
     * in place of the other.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private String user_level;

    public String getUser_level() {
        return user_level;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String userpwd;

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    private int v_count;

    public int getV_count() {
        return v_count;
    }

    /**
     * xd and yb are strings with setters, so any changed amount has to be turned back into text
     * before it is saved.
     */
    private String xd;

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    private String yb;

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }
}
