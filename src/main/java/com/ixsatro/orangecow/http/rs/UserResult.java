/*
 * Wraps a User payload; getUser returns it only when the code signals success, and otherwise null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.User;

public class UserResult extends Result<User> {

	public User getUser() {
		User result;
		if (isSuccess()) {
			result = getResult_data();
			result = result == null ? null : result;
		} else {
			result = null;
		}

		return result;
	}

}
