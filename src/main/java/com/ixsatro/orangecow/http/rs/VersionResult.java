/*
 * Response with a single VersionInfo payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.VersionInfo;

public class VersionResult extends Result<VersionInfo> {
}
