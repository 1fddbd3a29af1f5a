/*
 * Response with a single SignIn payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.SignIn;

public class SignInResult extends Result<SignIn> {
}
