/*
 * Carries a tool's name, image and download URL as read-only strings.
 */
package com.ixsatro.orangecow.model;

public class RootTool {

    private String download_url;

    public String getDownload_url() {
        return download_url;
    }

    private String root_img;

    public String getRoot_img() {
        return root_img;
    }

    private String tool_name;

    public String getTool_name() {
        return tool_name;
    }
}
