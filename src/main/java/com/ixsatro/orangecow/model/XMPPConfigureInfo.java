/*
 * Serializable holder for XMPP chat connection settings: domain, server, port, room domain, chat
 * id, login name, nickname, password and room owner. copyLiveInfo fills every field in one step
 * from a LiveInfo, and the other fields can be set one by one. equals and hashCode compare the
 * same eight fields and leave out xmpp_room_owner, so instances that differ only in room owner
 * count as equal. toString prints a subset that leaves out the password and the room owner.
 */
package com.ixsatro.orangecow.model;

import java.io.Serializable;

public class XMPPConfigureInfo implements Serializable {

    /**
     * Fixed stream version id, so serialized instances stay readable while it is unchanged.
     */
    private static final long serialVersionUID = 8034580741444477102L;

    private String xmpp_domain;

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public void setXmpp_domain(String xmpp_domain) {
        this.xmpp_domain = xmpp_domain;
    }

    private String xmpp_server;

    public String getXmpp_server() {
        return xmpp_server;
    }

    public void setXmpp_server(String xmpp_server) {
        this.xmpp_server = xmpp_server;
    }

    private int xmpp_port;

    public int getXmpp_port() {
        return xmpp_port;
    }

    public void setXmpp_port(int xmpp_port) {
        this.xmpp_port = xmpp_port;
    }

    private String xmpp_room_domain;

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public void setXmpp_room_domain(String xmpp_room_domain) {
        this.xmpp_room_domain = xmpp_room_domain;
    }
    
    /**
     * Overwrites all nine fields from the given LiveInfo, copying nulls as they come; a null
     * liveInfo throws NullPointerException on the first getter.
     */
    public void copyLiveInfo(LiveInfo liveInfo){
        xmpp_domain = liveInfo.getXmpp_domain();
        xmpp_server = liveInfo.getXmpp_server();
        xmpp_port = liveInfo.getXmpp_port();
        xmpp_room_domain = liveInfo.getXmpp_room_domain();
        xmpp_live_chat_id = liveInfo.getXmpp_live_chat_id();
        xmpp_username = liveInfo.getXmpp_username();
        xmpp_nick = liveInfo.getXmpp_nick();
        xmpp_password = liveInfo.getXmpp_password();
        // The room owner comes from the LiveInfo's plain nick, not from an xmpp-prefixed getter
        // like the other fields.
        xmpp_room_owner = liveInfo.getNick();
    }
    

    /**
     * Read together with the other xmpp fields in equals, hashCode and toString.
     */
    private String xmpp_live_chat_id;

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
        this.xmpp_live_chat_id = xmpp_live_chat_id;
    }

    private String xmpp_password;

    public String getXmpp_password() {
        return xmpp_password;
    }

    public void setXmpp_password(String xmpp_password) {
        this.xmpp_password = xmpp_password;
    }

    private String xmpp_nick;

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    public void setXmpp_nick(String xmpp_nick) {
        this.xmpp_nick = xmpp_nick;
    }

    private String xmpp_username;
    
    public String getXmpp_username() {
        return xmpp_username;
    }

    public void setXmpp_username(String xmpp_username) {
        this.xmpp_username = xmpp_username;
    }
    
    //房主昵称
    private String xmpp_room_owner;
    
    public String getXmpp_room_owner() {
        return xmpp_room_owner;
    }

    public void setXmpp_room_owner(String xmpp_room_owner) {
        this.xmpp_room_owner = xmpp_room_owner;
    }

    /**
     * Folds the eight fields into one int by multiplying the running value by 31 and adding each
     * field's hash, with 0 for a null string. With every field null and port 0 the result is 31 to
     * the eighth power, wrapped to int. The room owner is skipped so that this stays consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((xmpp_domain == null) ? 0 : xmpp_domain.hashCode());
        result = prime * result + ((xmpp_live_chat_id == null) ? 0 : xmpp_live_chat_id.hashCode());
        result = prime * result + ((xmpp_nick == null) ? 0 : xmpp_nick.hashCode());
        result = prime * result + ((xmpp_password == null) ? 0 : xmpp_password.hashCode());
        // The port is added directly as its own hash.
        result = prime * result + xmpp_port;
        result = prime * result + ((xmpp_room_domain == null) ? 0 : xmpp_room_domain.hashCode());
        result = prime * result + ((xmpp_server == null) ? 0 : xmpp_server.hashCode());
        result = prime * result + ((xmpp_username == null) ? 0 : xmpp_username.hashCode());
        return result;
    }

    /**
     * Field-by-field comparison in the same order as hashCode, where two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // XMPPConfigureInfo.
        if (getClass() != obj.getClass())
            return false;
        XMPPConfigureInfo other = (XMPPConfigureInfo) obj;
        if (xmpp_domain == null) {
            if (other.xmpp_domain != null)
                return false;
        } else if (!xmpp_domain.equals(other.xmpp_domain))
            return false;
        if (xmpp_live_chat_id == null) {
            if (other.xmpp_live_chat_id != null)
                return false;
        } else if (!xmpp_live_chat_id.equals(other.xmpp_live_chat_id))
            return false;
        if (xmpp_nick == null) {
            if (other.xmpp_nick != null)
                return false;
        } else if (!xmpp_nick.equals(other.xmpp_nick))
            return false;
        if (xmpp_password == null) {
            if (other.xmpp_password != null)
                return false;
        } else if (!xmpp_password.equals(other.xmpp_password))
            return false;
        // The int port is compared by value; the string fields above and below go through equals.
        if (xmpp_port != other.xmpp_port)
            return false;
        if (xmpp_room_domain == null) {
            if (other.xmpp_room_domain != null)
                return false;
        } else if (!xmpp_room_domain.equals(other.xmpp_room_domain))
            return false;
        if (xmpp_server == null) {
            if (other.xmpp_server != null)
                return false;
        } else if (!xmpp_server.equals(other.xmpp_server))
            return false;
        if (xmpp_username == null) {
            if (other.xmpp_username != null)
                return false;
        } else if (!xmpp_username.equals(other.xmpp_username))
            return false;
        return true;
    }

    /**
     * Builds a one-line summary of seven fields for logging.
     */
    @Override
    public String toString() {
        return "XMPPConfigureInfo [xmpp_domain=" + xmpp_domain + ", xmpp_server=" + xmpp_server + ", xmpp_port="
                + xmpp_port + ", xmpp_room_domain=" + xmpp_room_domain + ", xmpp_live_chat_id=" + xmpp_live_chat_id
                + ",  xmpp_nick=" + xmpp_nick + ", xmpp_username=" + xmpp_username + "]";
    }

}
