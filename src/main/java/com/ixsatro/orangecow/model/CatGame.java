package com.ixsatro.orangecow.model;

public class CatGame {

    private String anchor_list;

    public String getAnchor_list() {
        return anchor_list;
    }

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private int cid;

    public int getCid() {
        return cid;
    }
}
