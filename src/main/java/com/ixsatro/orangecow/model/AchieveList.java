package com.ixsatro.orangecow.model;

public class AchieveList {

    private String result;

    public String getResult() {
        return result;
    }
}
