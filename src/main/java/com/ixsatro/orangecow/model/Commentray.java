/*
 * Row type stored through Sugar ORM, which maps its fields to table columns. Only anchor_id and
 * order_index have setters, and the other fields can only be read.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class Commentray extends SugarRecord {

    private int anchor;

    public int getAnchor() {
        return anchor;
    }

    private String anchor_id;

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    /**
     * Has no getter, so once written it is seen only through its stored column.
     */
    private int order_index;

    public void setOrder_index(int order_index) {
        this.order_index = order_index;
    }

    private String uid;

    public String getUid() {
        return uid;
    }
}
