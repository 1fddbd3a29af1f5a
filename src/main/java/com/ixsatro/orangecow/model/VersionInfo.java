/*
 * Describes an available update: a mandatory flag, an upload flag, the update text and the update
 * URL, all read-only, with is-style getters for the two booleans.
 */
package com.ixsatro.orangecow.model;

public class VersionInfo {

    private boolean mandatory;

    public boolean isMandatory() {
        return mandatory;
    }

    private String update_info;

    public String getUpdate_info() {
        return update_info;
    }

    private String update_url;

    public String getUpdate_url() {
        return update_url;
    }

    private boolean upload;

    public boolean isUpload() {
        return upload;
    }
}
