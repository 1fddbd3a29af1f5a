/*
 * Result subclass whose payload is a ResultList page of OrderRecord entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.OrderRecord;

public class OrderRecordResultList extends Result<ResultList<OrderRecord>> {
}
