/*
 * Stand-in for Tigase JaXMPP's XMLException under its shrunk name (JaXMPP can't be had).
 */
package tigase.d.a.a.f;

public class h extends tigase.d.a.a.d.a_2 {

    public h(String message) {
        super(message);
    }
}
