/*
 * Result subclass whose payload is a single CatGame object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.CatGame;

public class CatLiveResult extends Result<CatGame> {
}
