/*
 * Groups a list of LiveInfo entries under a category name and cid. Here cid is a String, unlike
 * the int cid in AnchorHouse.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class CatGame {

    private ArrayList<LiveInfo> anchor_list;

    public ArrayList<LiveInfo> getAnchor_list() {
        return anchor_list;
    }

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private String cid;

    public String getCid() {
        return cid;
    }
}
