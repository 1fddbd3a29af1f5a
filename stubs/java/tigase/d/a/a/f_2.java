/*
 * Stand-in for Tigase JaXMPP's BareJID under its shrunk name (JaXMPP can't be had): a(local,
 * domain) and a(String) are bareJIDInstance, b() getLocalpart.
 */
package tigase.d.a.a;

public class f_2 {

    private final String local;
    private final String domain;

    private f_2(String local, String domain) {
        this.local = local == null || local.isEmpty() ? null : local;
        this.domain = domain;
    }

    public static f_2 a(String local, String domain) {
        return new f_2(local, domain);
    }

    /** From "local@domain" or "domain"; any "/resource" is dropped. */
    public static f_2 a(String jid) {
        int slash = jid.indexOf('/');
        String bare = slash < 0 ? jid : jid.substring(0, slash);
        int at = bare.indexOf('@');
        return at < 0 ? new f_2(null, bare) : new f_2(bare.substring(0, at), bare.substring(at + 1));
    }

    public String b() {
        return local;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof f_2)) {
            return false;
        }
        f_2 other = (f_2) o;
        return (local == null ? other.local == null : local.equals(other.local))
                && (domain == null ? other.domain == null : domain.equals(other.domain));
    }

    @Override
    public int hashCode() {
        return (local == null ? 0 : local.hashCode()) * 31 + (domain == null ? 0 : domain.hashCode());
    }

    @Override
    public String toString() {
        return local == null ? domain : local + "@" + domain;
    }
}
