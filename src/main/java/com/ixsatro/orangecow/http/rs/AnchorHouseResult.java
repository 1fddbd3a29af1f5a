/*
 * Gives the result's AnchorHouse, but null whenever isSuccess() is false.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.AnchorHouse;

public class AnchorHouseResult extends Result<AnchorHouse> {

	public AnchorHouse getAnchorHouse() {
		return isSuccess() ? getResult_data() : null;
	}
}
