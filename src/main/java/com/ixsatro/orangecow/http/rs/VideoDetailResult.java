/*
 * Wraps a VideoDetail payload; getVideoDetail returns it only for a success code, and otherwise
 * null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.VideoDetail;

public class VideoDetailResult extends Result<VideoDetail> {
	public VideoDetail getVideoDetail() {
		VideoDetail result;
		if (isSuccess()) {
			result = getResult_data();
			result = result == null ? null : result;
		} else {
			result = null;
		}

		return result;
	}
}
