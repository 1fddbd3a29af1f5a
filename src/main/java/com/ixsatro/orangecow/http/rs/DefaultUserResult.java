package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.DefaultUser;

public class DefaultUserResult extends Result<DefaultUser> {

	/**
	 * Null unless isSuccess holds and the payload exists.
	 */
	public DefaultUser getDefaultUser() {
		return isSuccess() ? getResult_data() : null;
	}
}
