package com.ixsatro.orangecow.model;

public class Tag {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String tid;

    public String getTid() {
        return tid;
    }
}
