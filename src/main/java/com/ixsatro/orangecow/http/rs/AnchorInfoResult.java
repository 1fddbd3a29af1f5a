/*
 * Result subclass whose payload is one AnchorInfo object, adding nothing.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.AnchorInfo;

public class AnchorInfoResult extends Result<AnchorInfo> {
}
