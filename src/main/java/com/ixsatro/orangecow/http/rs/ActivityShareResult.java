/*
 * Result subclass whose payload is a single String, with nothing added.
 */
package com.ixsatro.orangecow.http.rs;

public class ActivityShareResult extends Result<String> {
}
