package com.ixsatro.orangecow.model;

public class PopularityRanking {

    private int count;

    public int getCount() {
        return count;
    }

    private String result;

    public String getResult() {
        return result;
    }
}
