/*
 * Gives the result's AnchorInitialInfo; a result where isSuccess() is false yields null instead.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.AnchorInitialInfo;

public class AnchorInitialInfoResult extends Result<AnchorInitialInfo> {

	public AnchorInitialInfo getAnchorInitialInfo() {
		return isSuccess() ? getResult_data() : null;
	}
}
