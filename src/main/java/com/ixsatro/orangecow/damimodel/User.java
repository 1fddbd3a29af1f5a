/*
 * Plain bean holding two strings, uid and head_image_url, each with a getter and a setter that
 * store any value unchecked, including null.
 */
package com.ixsatro.orangecow.damimodel;

public class User {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String head_image_url;

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
}
