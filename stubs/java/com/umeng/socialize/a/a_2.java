/*
 * Stand-in for Umeng social's SocializeException under its shrunk name a_2 (the Umeng social SDK
 * can't be had).
 */
package com.umeng.socialize.a;

public class a_2 extends RuntimeException {

    public a_2(String message) {
        super(message);
    }
}
