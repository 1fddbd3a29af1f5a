/*
 * Holds a tag's id and name. Video keeps a ResultList of these that Sugar does not store.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class TagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int tag_id;

    public int getTag_id() {
        return tag_id;
    }

    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }
}
