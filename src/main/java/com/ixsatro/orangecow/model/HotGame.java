/*
 * Sugar ORM row built from a Game plus a user id, a look time and a category id. Only cat_name,
 * cat_small_image and cid can be read back.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class HotGame extends SugarRecord {

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private String cat_small_image;

    public String getCat_small_image() {
        return cat_small_image;
    }

    private long cid;

    public long getCid() {
        return cid;
    }

    private long look_time;

    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }

    private int userid;

    /**
     * Sugar ORM needs this no-argument constructor to create instances when it loads rows.
     */
    public HotGame() {
    }

    /**
     * A history entry for game, seen by user userid at look_time.
     */
    public HotGame(Game game, int userid, long look_time, long cid) {
        // Copies the name and image out of game, so later changes to game do not reach this row. A
        // null game throws a NullPointerException here.
        this.cat_name = game.getCat_name();
        this.cat_small_image = game.getCat_small_image();
        this.userid = userid;
        this.look_time = look_time;
        this.cid = cid;
    }
}
