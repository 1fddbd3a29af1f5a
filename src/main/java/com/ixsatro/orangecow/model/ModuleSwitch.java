/*
 * Pairs a module number with an int on value, both read-only.
 */
package com.ixsatro.orangecow.model;

public class ModuleSwitch {

    private int module;

    public int getModule() {
        return module;
    }

    private int on;

    public int getOn() {
        return on;
    }
}
