package com.ixsatro.orangecow.http.rs;

import java.util.ArrayList;

public class ResultList<T> {

    private int count;

    public int getCount() {
        return count;
    }

    private ArrayList<T> result;

    public ArrayList<T> getResult() {
        return result;
    }
}
