/*
 * Result subclass carrying one AnchorHouse, without AnchorHouseResult's accessor.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.AnchorHouse;

public class HouseInfoResult extends Result<AnchorHouse> {
}
