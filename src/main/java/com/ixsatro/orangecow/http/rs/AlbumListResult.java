/*
 * Gives the result's AlbumInfo, or null when isSuccess() is false.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.AlbumInfo;

public class AlbumListResult extends Result<AlbumInfo> {

	public AlbumInfo getAlbumInfo() {
		return isSuccess() ? getResult_data() : null;
	}
}
