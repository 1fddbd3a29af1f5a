package com.ixsatro.orangecow.model;

public class AnchorGift {

    private String result;

    public String getResult() {
        return result;
    }
}
