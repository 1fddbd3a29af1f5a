/*
 * Serializable record in which three photo strings, full name, id card, mobile and QQ can be set
 * and read. msg and verified_anchor are read-only. Java serialization writes every non-static
 * field, the read-only ones included.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class CheckVerified implements Serializable {

    /**
     * Fixed at 1 so streams written earlier still load after compatible edits to this class.
     * Changing it makes those old streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String card_photo1;

    public String getCard_photo1() {
        return card_photo1;
    }

    public void setCard_photo1(String card_photo1) {
        this.card_photo1 = card_photo1;
    }

    private String card_photo2;

    public String getCard_photo2() {
        return card_photo2;
    }

    public void setCard_photo2(String card_photo2) {
        this.card_photo2 = card_photo2;
    }

    private String card_photo3;

    public String getCard_photo3() {
        return card_photo3;
    }

    public void setCard_photo3(String card_photo3) {
        this.card_photo3 = card_photo3;
    }

    private String full_name;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    private String id_card;

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    private String qq;

    /**
     * The accessors are spelled getQQ and setQQ while the field is qq, so tools that map bean
     * properties by accessor name see the property as QQ.
     */
    public String getQQ() {
        return qq;
    }

    public void setQQ(String qQ) {
        this.qq = qQ;
    }

    private String verified_anchor;

    public String getVerified_anchor() {
        return verified_anchor;
    }
}
