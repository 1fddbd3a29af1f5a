/*
 * Holds one keyword string, readable only through its getter.
 */
package com.ixsatro.orangecow.model;

public class HotSreachKey {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
