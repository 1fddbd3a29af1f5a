/*
 * Result subclass whose payload is an ArrayList of GuardianStar objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.GuardianStar;

import java.util.ArrayList;

public class GuardianStarResult extends Result<ArrayList<GuardianStar>> {
}
