/*
 * Generic holder of one value of type T, read through getIntegral.
 */
package com.ixsatro.orangecow.http.rs;

public class IntegralNodeResult<T> {

    private T integral;

    public T getIntegral() {
        return integral;
    }
}
