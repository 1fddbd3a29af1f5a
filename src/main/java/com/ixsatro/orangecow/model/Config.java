/*
 * Read-only pair of contact strings, anchor_tel and qq.
 */
package com.ixsatro.orangecow.model;

public class Config {

    private String anchor_tel;

    public String getAnchor_tel() {
        return anchor_tel;
    }

    private String qq;

    public String getQq() {
        return qq;
    }
}
