/*
 * Result subclass holding an ArrayList of GiftNumberDesc; GiftManager caches its payload.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.GiftNumberDesc;

import java.util.ArrayList;

public class GiftNumDescResultList extends Result<ArrayList<GiftNumberDesc>> {
}
