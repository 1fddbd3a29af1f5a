/*
 * Read-only group of Video entries under an id, a name and an int recommend_type. getVideo_list
 * returns the stored list itself.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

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

    private ArrayList<Video> video_list;

    public ArrayList<Video> getVideo_list() {
        return video_list;
    }
}
