package com.ixsatro.orangecow.model;

public class SignIn {

    private int checkin_times;

    public int getCheckin_times() {
        return checkin_times;
    }

    private String integral;

    public String getIntegral() {
        return integral;
    }
}
