/*
 * Wraps a UserMsgCount payload and exposes its unread-message count and focus count, each falling
 * back to 0 when the code is not success or no data arrived.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.UserMsgCount;

public class UserMsgCountResult extends Result<UserMsgCount> {

	public int getUnReadMsgCount() {
		int unReadMsg = 0;
		if (isSuccess()) {
			UserMsgCount data = getResult_data();
			unReadMsg = data == null ? 0 : data.getCount();
		}
		return unReadMsg;
	}

	public int getNewFocusUserCount() {
		int unReadMsg = 0;
		if (isSuccess()) {
			UserMsgCount data = getResult_data();
			unReadMsg = data == null ? 0 : data.getFocus_count();
		}
		return unReadMsg;
	}
}
