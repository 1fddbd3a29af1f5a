/*
 * Result subclass whose payload is one OrderRecord object, adding nothing.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.OrderRecord;

public class OrderDetailResult extends Result<OrderRecord> {
}
