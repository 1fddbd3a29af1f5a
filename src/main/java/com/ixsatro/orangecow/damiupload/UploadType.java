/*
 * Upload states, each with an integer code from value() that is written to the video table and to
 * Video objects.
 */
package com.ixsatro.orangecow.damiupload;

public enum UploadType {
    UNKNOW(-1), PREING(1), PREPARED(2), STARTUPLOADING(3), PROGRESS(4), FINISH(5), ERROR(6), PAUSE(7), NOTUPLOAD(8);

    public int status;

    UploadType(int status) {
        this.status = status;
    }

    public int value() {
        return status;
    }
};
