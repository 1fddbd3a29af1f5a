/*
 * Pairs a banner image URL with the LiveInfo it opens, and both are read-only.
 */
package com.ixsatro.orangecow.model;

public class LiveBanner {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private LiveInfo liveInfo;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }
}
