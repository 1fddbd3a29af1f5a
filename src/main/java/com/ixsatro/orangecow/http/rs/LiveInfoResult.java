/*
 * Result subclass whose payload is a single LiveInfo object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.LiveInfo;

public class LiveInfoResult extends Result<LiveInfo> {
}
