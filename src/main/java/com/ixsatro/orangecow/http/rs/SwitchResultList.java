/*
 * Response with an ArrayList of ModuleSwitch; isEmpty flags zero-size lists.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.ModuleSwitch;

import java.util.ArrayList;

public class SwitchResultList extends Result<ArrayList<ModuleSwitch>> {
}
