/*
 * Persists an affiliation string tied to a username and a chatId through Sugar ORM, and each of
 * these columns can be set through its setter.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class LiveAuthroity extends SugarRecord {

    private String affiliation;

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    /**
     * This field can only be set, because no getter reads it back, but Sugar still writes it as a
     * column on save.
     */
    private String chatId;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
