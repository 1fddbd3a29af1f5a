/*
 * Read-only holder of the six string values of a payment request; nothing in the class assigns
 * them, so they stay null until filled reflectively, as Gson fills private fields by name.
 */
package com.ixsatro.orangecow.model;

public class WXPayInfo {

    private String appid;

    public String getAppid() {
        return appid;
    }

    private String noncestr;

    public String getNoncestr() {
        return noncestr;
    }

    private String partnerid;

    public String getPartnerid() {
        return partnerid;
    }

    private String prepayid;

    public String getPrepayid() {
        return prepayid;
    }

    private String sign;

    public String getSign() {
        return sign;
    }

    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }
}
