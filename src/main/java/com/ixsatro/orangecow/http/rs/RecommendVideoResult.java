/*
 * Result subclass whose payload is an ArrayList of Video objects.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.Video;

import java.util.ArrayList;

public class RecommendVideoResult extends Result<ArrayList<Video>> {
}
