/*
 * Result subclass whose payload is an ArrayList of HotSreachKey entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.HotSreachKey;

import java.util.ArrayList;

public class HotSreachKeyResultList extends Result<ArrayList<HotSreachKey>> {
}
