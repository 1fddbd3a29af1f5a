/*
 * Result subclass whose payload is one CheckVerified object, adding nothing.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.CheckVerified;

public class CheckVerifiedResult extends Result<CheckVerified> {
}
