/*
 * Result subclass whose payload is a plain ArrayList of Game objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Game;

import java.util.ArrayList;

public class HotGameRecommendResult extends Result<ArrayList<Game>> {
}
