/*
 * Serializable holder for two string values, a switch and a token, read and written through plain
 * getters and setters that do no checking or conversion.
 */
package com.ixsatro.orangecow.damimodel;

import java.io.Serializable;

public class QiNiuToken implements Serializable{

    private static final long serialVersionUID = -1320486893652993598L;

    private String qiniu_switch;

    private String qiniu_token;

    public String getQiniu_switch() {
        return qiniu_switch;
    }

    public void setQiniu_switch(String qiniu_switch) {
        this.qiniu_switch = qiniu_switch;
    }

    public String getQiniu_token() {
        return qiniu_token;
    }

    public void setQiniu_token(String qiniu_token) {
        this.qiniu_token = qiniu_token;
    }
}
