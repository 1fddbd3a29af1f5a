/*
 * Result subclass whose payload is a single Video object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Video;

public class LiveVideoResult extends Result<Video> {
}
