/*
 * Read-only anchor profile that nests other records: an AchieveList, a PopularityRanking and two
 * AnchorTag objects holding id and name. Every field is private and has only a getter, so nothing
 * in this class assigns or changes them.
 */
package com.ixsatro.orangecow.model;

public class AnchorInfo {

    private AchieveList achieve_list;

    public AchieveList getAchieve_list() {
        return achieve_list;
    }

    private int anchor;

    public int getAnchor() {
        return anchor;
    }

    private String anchor_house_id;

    public String getAnchor_house_id() {
        return anchor_house_id;
    }

    private long birthday;

    public long getBirthday() {
        return birthday;
    }

    private int f_count;

    public int getF_count() {
        return f_count;
    }

    private int focus_user_state;

    public int getFocus_user_state() {
        return focus_user_state;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String hobby;

    public String getHobby() {
        return hobby;
    }

    private int live;

    public int getLive() {
        return live;
    }

    private String manifesto;

    public String getManifesto() {
        return manifesto;
    }

    private String name_color;

    public String getName_color() {
        return name_color;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    private PopularityRanking popularity_ranking;

    public PopularityRanking getPopularity_ranking() {
        return popularity_ranking;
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

    private String style;

    public String getStyle() {
        return style;
    }

    /**
     * Unlike AnchorDefaultInfo, which stores tags as int ids, this holds full AnchorTag objects
     * with both id and name. If it is never set, it is null.
     */
    private AnchorTag tag_one;

    public AnchorTag getTag_one() {
        return tag_one;
    }

    private AnchorTag tag_two;

    public AnchorTag getTag_two() {
        return tag_two;
    }

    private int total_popularity;

    public int getTotal_popularity() {
        return total_popularity;
    }

    /**
     * Kept as a String here, while AnchorDefaultInfo and other records use an int uid, so compare
     * the two only after converting.
     */
    private String uid;

    public String getUid() {
        return uid;
    }

    private String user_level;

    public String getUser_level() {
        return user_level;
    }

    private int v_count;

    public int getV_count() {
        return v_count;
    }

    private String xd;

    public String getXd() {
        return xd;
    }

    /**
     * A String, while total_popularity is an int.
     */
    private String yb;

    public String getYb() {
        return yb;
    }
}
