package com.ixsatro.orangecow.model;

public class LiveBanner {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private String liveInfo;

    public String getLiveInfo() {
        return liveInfo;
    }
}
