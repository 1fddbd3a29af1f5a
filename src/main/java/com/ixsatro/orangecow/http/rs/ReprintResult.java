/*
 * Result subclass whose payload is a single ReprintDetail object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.ReprintDetail;

public class ReprintResult extends Result<ReprintDetail> {
}
