/*
 * Plain data holder with a download switch flag, a run image string and a URL, each read and
 * written through a getter and setter pair.
 */
package com.ixsatro.orangecow.model;

public class WelcomeInfo {

    private int  download_switch;

    public int getDownload_switch() {
        return download_switch;
    }

    public void setDownload_switch(int download_switch) {
        this.download_switch = download_switch;
    }

    private String run_img;

    public String getRun_img() {
        return run_img;
    }

    public void setRun_img(String run_img) {
        this.run_img = run_img;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only download_switch and run_img go into the text; url is left out.
     */
    @Override
    public String toString() {
        return "WelcomeInfo [download_switch=" + download_switch + ", run_img=" + run_img + "]";
    }

}
