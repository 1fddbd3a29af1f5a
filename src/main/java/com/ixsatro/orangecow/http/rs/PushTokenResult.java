/*
 * Result subclass whose payload is a single UserToken object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.UserToken;

public class PushTokenResult extends Result<UserToken> {
}
