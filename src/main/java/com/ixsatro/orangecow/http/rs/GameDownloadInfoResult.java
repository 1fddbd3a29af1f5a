/*
 * Result subclass carrying one Game, without GameResult's getGame accessor.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Game;

public class GameDownloadInfoResult extends Result<Game> {
}
