/*
 * Stand-in for Tigase JaXMPP's Presence under its shrunk name (JaXMPP can't be had).
 */
package tigase.d.a.a.g.c;

public class d extends e {

    public d(tigase.d.a.a.f.c element) {
        super(element);
    }
}
