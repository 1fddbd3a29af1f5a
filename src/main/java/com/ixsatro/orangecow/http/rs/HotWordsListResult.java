/*
 * Result subclass whose payload is an ArrayList of HotWords entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.HotWords;

import java.util.ArrayList;

public class HotWordsListResult extends Result<ArrayList<HotWords>> {
}
