/*
 * Wraps a single read-only push_token string.
 */
package com.ixsatro.orangecow.model;

public class UserToken {

    private String push_token;

    public String getPush_token() {
        return push_token;
    }
}
