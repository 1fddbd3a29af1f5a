/*
 * Describes a tag by tid, name and image URL. It is Serializable with a fixed version id, so
 * serialized copies stay readable after compatible changes.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private String name;

    public String getName() {
        return name;
    }

    private int tid;

    public int getTid() {
        return tid;
    }
}
