/*
 * Stand-in for Tigase JaXMPP's j2se ConnectionConfiguration under its shrunk name (JaXMPP can't be
 * had), with its ConnectionType as a_3: a(type) is setConnectionType, a(boolean) setDisableTLS,
 * b(boolean) setUseSASL, f(String) setServer, a(int) setPort, a(BareJID) setUserJID, d(String)
 * setUserPassword. The chat server is in this process, so server and port are kept, never dialled.
 */
package tigase.d.b;

import tigase.d.a.a.f_2;

public class a_2 {

    public enum a_3 {
        socket, websocket, bosh
    }

    private a_3 connectionType = a_3.socket;
    private boolean disableTLS;
    private boolean useSASL;
    private String server;
    private int port;
    private f_2 userJid;
    private String password;

    public void a(a_3 type) {
        connectionType = type;
    }

    public void a(boolean disableTLS) {
        this.disableTLS = disableTLS;
    }

    public void b(boolean useSASL) {
        this.useSASL = useSASL;
    }

    public void f(String server) {
        this.server = server;
    }

    public void a(int port) {
        this.port = port;
    }

    public void a(f_2 userJid) {
        this.userJid = userJid;
    }

    public void d(String password) {
        this.password = password;
    }

    f_2 userJid() {
        return userJid;
    }
}
