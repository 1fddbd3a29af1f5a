/*
 * Stand-in for Tigase JaXMPP's ElementFactory under its shrunk name (JaXMPP can't be had): a(name)
 * is create.
 */
package tigase.d.a.a.f;

public class f {

    public static c a(String name) throws h {
        return new c(name);
    }
}
