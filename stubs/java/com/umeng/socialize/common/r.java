/*
 * Stand-in for Umeng social's background task under its shrunk name r (the Umeng social SDK can't
 * be had): b() does the work and a(result) takes what it gave.
 */
package com.umeng.socialize.common;

public abstract class r {

    protected abstract Object b();

    protected void a(Object result) {
    }
}
