/*
 * Holds one video's metadata (file details such as icon URL, name, URL, creation time, duration
 * and size, plus id, title, description, share URL, owner, tag and upload progress) as a mutable
 * Serializable bean with plain getters and setters. Identity rests on the six file-detail fields
 * alone: equals and hashCode compare exactly those, so changing progress, id, title or any other
 * field never alters equality. The six-argument constructor fills the file details and sets cid to
 * "0". The no-argument constructor leaves every field at its Java default except status.
 */
package com.ixsatro.orangecow.damimodel;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * The fixed UID keeps previously serialized instances readable after the class changes, as
     * long as this value stays the same; changing it makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3557567090879823210L;

    private String videoIconUrl;
    private String videoName;
    private String videoUrl;
    private long videoCreateTime;
    private long videoDuration;
    private long videoSize;
    private String videoId;
    private float uploadProgress;
    /**
     * Starts at -1 rather than 0. It is read and written only through getShareType and
     * setShareType, and toString prints it under the name status.
     */
    private int status = -1;
    private String videoNewName;
    private String videoTitle;
    private String videoDesc;
    private String videoShareUrl;
    private int ownerId;
    /**
     * Public and without accessors. It is also the one field toString leaves out, and it takes no
     * part in equals or hashCode.
     */
    public String activityID;
    private String cid;
    private String tag;
    private String tagName;
    private String qnKeyForVideo;
    private String qnPersistentID;

    /**
     * Leaves cid null, unlike the six-argument constructor, so code that reads getCid must allow
     * for both null and "0".
     */
    public Video() {

    }

    public Video(String videoIconUrl, String videoName, String videoUrl, long videoCreateTime, long videoDuration,
            long videoSize) {
        this.videoIconUrl = videoIconUrl;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.videoCreateTime = videoCreateTime;
        this.videoDuration = videoDuration;
        this.videoSize = videoSize;
        cid = "0";
    }

    public String getVideoIconUrl() {
        return videoIconUrl;
    }

    public void setVideoIconUrl(String videoIconUrl) {
        this.videoIconUrl = videoIconUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoCreateTime() {
        return videoCreateTime;
    }

    public void setVideoCreateTime(long videoCreateTime) {
        this.videoCreateTime = videoCreateTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoShareUrl() {
        return videoShareUrl;
    }

    public void setVideoShareUrl(String videoShareUrl) {
        this.videoShareUrl = videoShareUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * Returns the status field; no separate share-type field exists.
     */
    public int getShareType() {
        return status;
    }

    public void setShareType(int status) {
        this.status = status;
    }

    public String getVideoNewName() {
        return videoNewName;
    }

    public void setVideoNewName(String videoNewName) {
        this.videoNewName = videoNewName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Uses exactly the fields equals compares, so equal objects always get equal hashes. Each long
     * is folded into an int by XOR-ing its high 32 bits into its low 32: a videoSize of 5
     * contributes 5, while 0x100000001 makes the two halves cancel to 0. Null strings contribute
     * 0. Changing any of these six fields while the object is a HashSet member or HashMap key
     * leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (videoCreateTime ^ (videoCreateTime >>> 32));
        result = prime * result + (int) (videoDuration ^ (videoDuration >>> 32));
        result = prime * result + ((videoIconUrl == null) ? 0 : videoIconUrl.hashCode());
        result = prime * result + ((videoName == null) ? 0 : videoName.hashCode());
        result = prime * result + (int) (videoSize ^ (videoSize >>> 32));
        result = prime * result + ((videoUrl == null) ? 0 : videoUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares with getClass rather than instanceof, so an instance of any subclass is never
        // equal to a plain Video, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Video other = (Video) obj;
        // Only the six hashCode fields are compared, so two objects that differ only in videoId,
        // title, uploadProgress, status or any other field are equal.
        if (videoCreateTime != other.videoCreateTime) {
            return false;
        }
        if (videoDuration != other.videoDuration) {
            return false;
        }
        // Null-safe string comparison: two nulls match, and null against non-null does not.
        if (videoIconUrl == null) {
            if (other.videoIconUrl != null) {
                return false;
            }
        } else if (!videoIconUrl.equals(other.videoIconUrl)) {
            return false;
        }
        if (videoName == null) {
            if (other.videoName != null) {
                return false;
            }
        } else if (!videoName.equals(other.videoName)) {
            return false;
        }
        if (videoSize != other.videoSize) {
            return false;
        }
        if (videoUrl == null) {
            if (other.videoUrl != null) {
                return false;
            }
        } else if (!videoUrl.equals(other.videoUrl)) {
            return false;
        }
        return true;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getQnKeyForVideo() {
        return qnKeyForVideo;
    }

    public void setQnKeyForVideo(String qnKeyForVideo) {
        this.qnKeyForVideo = qnKeyForVideo;
    }

    public String getQnPersistentID() {
        return qnPersistentID;
    }

    public void setQnPersistentID(String qnPersistentID) {
        this.qnPersistentID = qnPersistentID;
    }

    /**
     * Concatenates fields in declaration order; null fields print as "null".
     */
    @Override
    public String toString() {
        return "Video [videoIconUrl=" + videoIconUrl + ", videoName=" + videoName + ", videoUrl=" + videoUrl
                + ", videoCreateTime=" + videoCreateTime + ", videoDuration=" + videoDuration + ", videoSize="
                + videoSize + ", videoId=" + videoId + ", uploadProgress=" + uploadProgress + ", status=" + status
                + ", videoNewName=" + videoNewName + ", videoTitle=" + videoTitle + ", videoDesc=" + videoDesc
                + ", videoShareUrl=" + videoShareUrl + ", ownerId=" + ownerId + ", cid=" + cid + ", tag=" + tag
                + ", tagName=" + tagName + ", qnKeyForVideo=" + qnKeyForVideo + ", qnPersistentID=" + qnPersistentID
                + "]";
    }

}
