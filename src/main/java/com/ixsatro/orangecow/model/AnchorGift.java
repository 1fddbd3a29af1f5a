/*
 * Wraps a list of Gift entries and returns that same list.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class AnchorGift {

    private ArrayList<Gift> result;

    public ArrayList<Gift> getResult() {
        return result;
    }
}
