/*
 * Bundles an AnchorDefaultInfo with two AnchorTag lists named after its tag_one and tag_two int
 * fields. The getters return the stored objects themselves.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class AnchorInitialInfo {

    private AnchorDefaultInfo user_info;

    public AnchorDefaultInfo getUser_info() {
        return user_info;
    }

    private ArrayList<AnchorTag> user_tag_one;

    public ArrayList<AnchorTag> getUser_tag_one() {
        return user_tag_one;
    }

    private ArrayList<AnchorTag> user_tag_two;

    public ArrayList<AnchorTag> getUser_tag_two() {
        return user_tag_two;
    }
}
