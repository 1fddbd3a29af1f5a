/*
 * Persists one recommended item through Sugar ORM: a category name and a cid, an image URL and a
 * target url, all read-only from outside the class.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class RecommendAct extends SugarRecord {

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private int cid;

    public int getCid() {
        return cid;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private String url;

    public String getUrl() {
        return url;
    }
}
