/*
 * Result subclass whose payload is a single RecommendAct object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.RecommendAct;

public class RecommendActResult extends Result<RecommendAct> {
}
