/*
 * Result subclass whose payload is an ArrayList of Ranking entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Ranking;

import java.util.ArrayList;

public class RankingResultList extends Result<ArrayList<Ranking>> {
}
