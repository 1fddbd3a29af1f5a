/*
 * Mutable holder with an integer id and two image strings, full size and thumbnail by their names.
 * Each has a getter and a setter that store and return the value unchanged.
 */
package com.ixsatro.orangecow.model;

public class Album {

    private int album_id;

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    private String thumb_image_url;

    public String getThumb_image_url() {
        return thumb_image_url;
    }

    public void setThumb_image_url(String thumb_image_url) {
        this.thumb_image_url = thumb_image_url;
    }
}
