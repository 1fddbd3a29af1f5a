/*
 * Response carrying a ResultList of Tag; isEmpty inspects its inner list.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Tag;

public class SearchTagResult extends Result<ResultList<Tag>> {
}
