/*
 * Stand-in for Tigase JaXMPP's JaxmppCore under its shrunk name (JaXMPP can't be had), with its
 * DisconnectedHandler as b and that handler's event as b.a_2.
 */
package tigase.d.a.a;

public abstract class p {

    public interface b {
        void onDisconnected(ao sessionObject);

        final class a_2 {
            private a_2() {
            }
        }
    }
}
