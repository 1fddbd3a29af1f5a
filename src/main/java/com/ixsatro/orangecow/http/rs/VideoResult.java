/*
 * Response with a single Video payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Video;

public class VideoResult extends Result<Video> {

}
