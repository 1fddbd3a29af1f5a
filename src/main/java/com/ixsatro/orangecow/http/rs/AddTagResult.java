/*
 * Result subclass whose payload is an ArrayList of Tag objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Tag;

import java.util.ArrayList;

public class AddTagResult extends Result<ArrayList<Tag>> {
}
