/*
 * Response with a single Tag payload; isEmpty flags only null.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Tag;

public class TagResult extends Result<Tag> {

}
