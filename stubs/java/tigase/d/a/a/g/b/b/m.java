/*
 * Stand-in for Tigase JaXMPP's SaslModule under its shrunk name (JaXMPP can't be had), with its
 * SaslError as d.
 */
package tigase.d.a.a.g.b.b;

public class m {

    public enum d {
        not_authorized
    }
}
