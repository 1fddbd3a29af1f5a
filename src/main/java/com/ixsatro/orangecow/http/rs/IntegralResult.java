/*
 * Result subclass whose payload nests an Integral inside an IntegralNodeResult.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Integral;

public class IntegralResult extends Result<IntegralNodeResult<Integral>> {
}
