/*
 * Result subclass whose payload is one Album, with no added methods.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Album;

public class AlbumUploadResult extends Result<Album> {
}
