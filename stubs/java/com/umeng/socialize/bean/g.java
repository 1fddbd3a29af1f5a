/*
 * Stand-in for Umeng social's RequestType under its shrunk name g (the Umeng social SDK can't be
 * had).
 */
package com.umeng.socialize.bean;

public enum g {
    SOCIAL
}
