/*
 * Stand-in for Tigase JaXMPP's StanzaType under its shrunk name (JaXMPP can't be had).
 */
package tigase.d.a.a.g.c;

public enum f {
    groupchat, error, result
}
