/*
 * Result subclass whose payload is an ArrayList of PayPriceOption entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.PayPriceOption;

import java.util.ArrayList;

public class PayPriceOptionResultList extends Result<ArrayList<PayPriceOption>> {
}
