/*
 * Mutable house record. Anchor id, category id, description, name, orientation, type and vid can
 * be set. The category name, image string and share string are read-only. Each accessor passes its
 * field through unchanged.
 */
package com.ixsatro.orangecow.model;

public class AnchorHouse {

    private int anchor_id;

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    /**
     * Stored apart from cid, and setCid does not update this name, so the two can disagree after a
     * change.
     */
    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    private int cid;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An int with no range check, so any value that is set is kept as it is.
     */
    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private String share_url;

    public String getShare_url() {
        return share_url;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int vid;

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }
}
