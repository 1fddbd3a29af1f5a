/*
 * Stand-in for Baidu Mobile Stat's SendStrategyEnum: the served mtj-sdk jar can't be loaded by a
 * JVM (its classes fail bytecode verification), so Robolectric can't run it.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
