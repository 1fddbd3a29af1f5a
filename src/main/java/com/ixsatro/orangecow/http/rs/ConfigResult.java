/*
 * Result subclass whose payload is a single Config object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Config;

public class ConfigResult extends Result<Config> {
}
