/*
 * Stand-in for Tigase JaXMPP's EscapeUtils under its shrunk name (JaXMPP can't be had): b(String)
 * is unescape, escape the reverse.
 */
package tigase.d.a.a.g.e;

public class b {

    public static String b(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
