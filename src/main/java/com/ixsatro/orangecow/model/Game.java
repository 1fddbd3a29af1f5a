/*
 * Record stored through Sugar ORM and passed around as a Serializable. focus_game_state and
 * order_index are the only fields callers can change, and all the others are read-only.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Game extends SugarRecord implements Serializable {

    /**
     * Fixed so that serialized copies keep loading after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    private String android_download_url;

    public String getAndroid_download_url() {
        return android_download_url;
    }

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private String cat_small_image;

    public String getCat_small_image() {
        return cat_small_image;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    private int f_count;

    public int getF_count() {
        return f_count;
    }

    private int focus_game_count;

    public int getFocus_game_count() {
        return focus_game_count;
    }

    /**
     * Changeable separately from focus_game_count, so calling the setter leaves the count as it
     * was.
     */
    private int focus_game_state;

    public int getFocus_game_state() {
        return focus_game_state;
    }

    public void setFocus_game_state(int focus_game_state) {
        this.focus_game_state = focus_game_state;
    }

    private int is_hot_ico;

    public int getIs_hot_ico() {
        return is_hot_ico;
    }

    /**
     * Write-only: set it before saving so the stored column carries it, because no getter reads it
     * back.
     */
    private int order_index;

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    private String publicity_image;

    public String getPublicity_image() {
        return publicity_image;
    }

    private int v_count;

    public int getV_count() {
        return v_count;
    }
}
