/*
 * Result subclass whose payload is a single PayOrder object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.PayOrder;

public class OrderResult extends Result<PayOrder> {
}
