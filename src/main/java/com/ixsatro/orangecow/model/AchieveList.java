/*
 * Wraps an Achieve list, and the getter hands out the list itself.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class AchieveList {

    private ArrayList<Achieve> result;

    public ArrayList<Achieve> getResult() {
        return result;
    }
}
