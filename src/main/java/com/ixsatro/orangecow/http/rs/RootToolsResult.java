/*
 * Response with an ArrayList of RootTool; isEmpty also flags zero-size lists.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.RootTool;

import java.util.ArrayList;

public class RootToolsResult extends Result<ArrayList<RootTool>> {
}
