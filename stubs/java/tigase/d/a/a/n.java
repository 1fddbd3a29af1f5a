/*
 * Stand-in for Tigase JaXMPP's JID under its shrunk name (JaXMPP can't be had): a(...) is
 * jidInstance, d() getResource (in a room, the sender's nickname).
 */
package tigase.d.a.a;

public class n {

    private final f_2 bare;
    private final String resource;

    private n(f_2 bare, String resource) {
        this.bare = bare;
        this.resource = resource;
    }

    public static n a(String local, String domain) {
        return new n(f_2.a(local, domain), null);
    }

    public static n a(f_2 bare) {
        return new n(bare, null);
    }

    public static n a(f_2 bare, String resource) {
        return new n(bare, resource);
    }

    public f_2 getBareJid() {
        return bare;
    }

    public String d() {
        return resource;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof n && bare.equals(((n) o).bare)
                && (resource == null ? ((n) o).resource == null : resource.equals(((n) o).resource));
    }

    @Override
    public int hashCode() {
        return bare.hashCode() * 31 + (resource == null ? 0 : resource.hashCode());
    }

    @Override
    public String toString() {
        return resource == null ? bare.toString() : bare + "/" + resource;
    }
}
