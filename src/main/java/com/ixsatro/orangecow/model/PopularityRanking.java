/*
 * Wraps a count and a list of FunsPopularity entries, and the list is null when never filled.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class PopularityRanking {

    private int count;

    public int getCount() {
        return count;
    }

    private ArrayList<FunsPopularity> result;

    public ArrayList<FunsPopularity> getResult() {
        return result;
    }
}
