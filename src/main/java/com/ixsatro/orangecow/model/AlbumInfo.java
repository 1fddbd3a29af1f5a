package com.ixsatro.orangecow.model;

public class AlbumInfo {

    private int count;

    public int getCount() {
        return count;
    }

    private String result;

    public String getResult() {
        return result;
    }
}
