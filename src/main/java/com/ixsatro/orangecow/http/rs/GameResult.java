/*
 * Gives the result's Game, or null unless isSuccess() holds.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Game;

public class GameResult extends Result<Game> {

	public Game getGame() {
		return isSuccess() ? getResult_data() : null;
	}
}
