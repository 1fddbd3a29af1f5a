/*
 * Stand-in for Tigase JaXMPP's MUC Occupant under its shrunk name (JaXMPP can't be had): a() is
 * getAffiliation, b() getNickname.
 */
package tigase.d.a.a.g.b.k;

public class h {

    private final String nickname;
    private final b affiliation;

    h(String nickname, b affiliation) {
        this.nickname = nickname;
        this.affiliation = affiliation;
    }

    public b a() {
        return affiliation;
    }

    public String b() throws tigase.d.a.a.f.h {
        return nickname;
    }
}
