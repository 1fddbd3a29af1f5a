/*
 * Read-only id and name pair, used by AnchorInfo and AnchorInitialInfo.
 */
package com.ixsatro.orangecow.model;

public class AnchorTag {

    private int id;

    public int getId() {
        return id;
    }

    private String name;

    public String getName() {
        return name;
    }
}
