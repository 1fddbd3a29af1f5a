/*
 * Pairs a count with a list of Album entries, and nothing here ties the count to the list's size.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class AlbumInfo {

    private int count;

    public int getCount() {
        return count;
    }

    private ArrayList<Album> result;

    public ArrayList<Album> getResult() {
        return result;
    }
}
