/*
 * Result subclass whose payload is an ArrayList of Commentray objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Commentray;

import java.util.ArrayList;

public class CommentaryListResult extends Result<ArrayList<Commentray>> {
}
