/*
 * Stand-in for Umeng social's UMImage (the Umeng social SDK can't be had): the picture of a share,
 * by its address; nothing is loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
