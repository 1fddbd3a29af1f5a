/*
 * Reads Info items and their count from the result, yielding null and 0 when isSuccess() is false
 * or getResult_data() is null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Info;

import java.util.ArrayList;

public class InfoResultList extends Result<ResultList<Info>> {

	public ArrayList<Info> getList() {
		ArrayList<Info> result;
		if (isSuccess()) {
			ResultList<Info> data = getResult_data();
			result = data == null ? null : data.getResult();
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * The same two checks as getList, giving 0 where that gives null.
	 */
	public int getTotalCount() {
		int result;
		if (isSuccess()) {
			ResultList<Info> data = getResult_data();
			result = data == null ? 0 : data.getCount();
		} else {
			result = 0;
		}
		return result;
	}
}
