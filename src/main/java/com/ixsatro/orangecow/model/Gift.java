/*
 * Read-only entry holding an image string, a name and an int quantity.
 */
package com.ixsatro.orangecow.model;

public class Gift {

    private String image;

    public String getImage() {
        return image;
    }

    private String name;

    public String getName() {
        return name;
    }

    private int quantity;

    public int getQuantity() {
        return quantity;
    }
}
