/*
 * Response with a single UserToken payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.UserToken;

public class UserTokenResult extends  Result<UserToken>{
}
