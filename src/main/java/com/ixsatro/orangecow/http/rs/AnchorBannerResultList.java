/*
 * Result subclass whose payload is an ArrayList of LiveBanner entries.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.LiveBanner;

import java.util.ArrayList;

public class AnchorBannerResultList extends Result<ArrayList<LiveBanner>> {
}
