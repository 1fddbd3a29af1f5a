/*
 * Response with a String payload; isEmpty is true only when null.
 */
package com.ixsatro.orangecow.http.rs;

public class SimpleResult extends Result<String> {
}
