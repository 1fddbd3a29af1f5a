/*
 * Unwraps a list of Game from the result; getList returns null and getTotalCount 0 when
 * isSuccess() is false or no data came.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Game;

import java.util.ArrayList;

public class GameResultList extends Result<ResultList<Game>> {

	public ArrayList<Game> getList() {
		ArrayList<Game> result;
		if (isSuccess()) {
			ResultList<Game> data = getResult_data();
			result = data == null ? null : data.getResult();
		} else {
			result = null;
		}
		return result;
	}

	public int getTotalCount() {
		int result;
		if (isSuccess()) {
			ResultList<Game> data = getResult_data();
			// This 0 also covers failure, so the count alone can't tell a failed result from an
			// empty one.
			result = data == null ? 0 : data.getCount();
		} else {
			result = 0;
		}
		return result;
	}
}
