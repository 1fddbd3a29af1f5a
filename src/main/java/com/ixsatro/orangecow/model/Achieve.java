/*
 * Holds a single image string, readable only through its getter.
 */
package com.ixsatro.orangecow.model;

public class Achieve {

    private String achieve_image;

    public String getAchieve_image() {
        return achieve_image;
    }
}
