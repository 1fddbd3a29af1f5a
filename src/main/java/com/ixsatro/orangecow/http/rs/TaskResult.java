/*
 * Response with an ArrayList of Task; isEmpty also flags zero-size lists.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Task;

import java.util.ArrayList;

public class TaskResult extends Result<ArrayList<Task>> {
}
