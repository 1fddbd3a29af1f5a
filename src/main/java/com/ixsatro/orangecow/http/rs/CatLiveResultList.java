/*
 * Result subclass whose payload is an ArrayList of CatGame objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.CatGame;

import java.util.ArrayList;

public class CatLiveResultList extends Result<ArrayList<CatGame>> {
}
