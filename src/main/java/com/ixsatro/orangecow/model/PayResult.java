package com.ixsatro.orangecow.model;

public class PayResult {

    private String result;

    public String getResult() {
        return result;
    }

    private String resultStatus;

    public String getResultStatus() {
        return resultStatus;
    }
}
