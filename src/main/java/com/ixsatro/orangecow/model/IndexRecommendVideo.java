package com.ixsatro.orangecow.model;

public class IndexRecommendVideo {

    private int id;

    public int getId() {
        return id;
    }

    private String name;

    public String getName() {
        return name;
    }

    private int recommend_type;

    public int getRecommend_type() {
        return recommend_type;
    }

    private String video_list;

    public String getVideo_list() {
        return video_list;
    }
}
