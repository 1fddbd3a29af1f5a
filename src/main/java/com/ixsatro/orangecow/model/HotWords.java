/*
 * Holds one name string, readable only through its getter.
 */
package com.ixsatro.orangecow.model;

public class HotWords {

    private String name;

    public String getName() {
        return name;
    }
}
