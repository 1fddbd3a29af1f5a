/*
 * Response with a single XMPPConfigureInfo payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.XMPPConfigureInfo;

public class XmppConfigResult extends Result<XMPPConfigureInfo> {
}
