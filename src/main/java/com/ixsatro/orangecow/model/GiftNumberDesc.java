/*
 * Read-only triple made of an int id, an int number and a text string.
 */
package com.ixsatro.orangecow.model;

public class GiftNumberDesc {

    private int id;

    public int getId() {
        return id;
    }

    private int number;

    public int getNumber() {
        return number;
    }

    private String text;

    public String getText() {
        return text;
    }
}
