/*
 * Result subclass whose payload is an ArrayList of RechargeType entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.RechargeType;

import java.util.ArrayList;

public class RechargeTypeResultList extends Result<ArrayList<RechargeType>> {
}
