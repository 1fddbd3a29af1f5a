/*
 * Stand-in for Tigase JaXMPP's JaxmppException under its shrunk name (JaXMPP can't be had).
 */
package tigase.d.a.a.d;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
