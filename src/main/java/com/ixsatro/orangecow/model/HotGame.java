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

    private int cid;

    public int getCid() {
        return cid;
    }

    private long look_time;

    public void setLook_time(long look_time) {
        this.look_time = look_time;
    }
}
