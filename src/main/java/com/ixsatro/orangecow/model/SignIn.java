/*
 * Pairs a check-in count with the Integral that goes with it.
 */
package com.ixsatro.orangecow.model;

public class SignIn {

    private int checkin_times;

    public int getCheckin_times() {
        return checkin_times;
    }

    private Integral integral;

    public Integral getIntegral() {
        return integral;
    }
}
