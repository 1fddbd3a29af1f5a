/*
 * Serializable pair of an int count and an ArrayList of items, with getters only. The list stays
 * null if it is never filled.
 */
package com.ixsatro.orangecow.http.rs;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultList<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int count;

    public int getCount() {
        return count;
    }

    private ArrayList<T> result;

    public ArrayList<T> getResult() {
        return result;
    }
}
