/*
 * Result subclass whose payload is an ArrayList of OriginalComment objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.OriginalComment;

import java.util.ArrayList;

public class OriginalCommentListResult extends Result<ArrayList<OriginalComment>> {
}
