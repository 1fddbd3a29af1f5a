/*
 * Stand-in for Tigase JaXMPP's DiscoveryModule under its shrunk name (JaXMPP can't be had):
 * a(room JID, callback) is getItems, answered by the in-process chat server with the room's
 * occupants. Its Item is e: b() the nickname, c() the occupant's affiliation (the fork's).
 */
package tigase.d.a.a.g.b.f;

import tigase.d.a.a.e_2;
import tigase.d.a.a.n;

public class a_2 {

    public static class e {
        private final String name;
        private final tigase.d.a.a.g.b.k.b affiliation;

        public e(String name, tigase.d.a.a.g.b.k.b affiliation) {
            this.name = name;
            this.affiliation = affiliation;
        }

        public String b() {
            return name;
        }

        public tigase.d.a.a.g.b.k.b c() {
            return affiliation;
        }
    }

    public void a(n jid, e_2 callback) throws tigase.d.a.a.f.h, tigase.d.a.a.d.a_2 {
        callback.onSuccess(tigase.d.a.a.g.b.k.d.occupantItems(jid.getBareJid()));
    }
}
