/*
 * Stand-in for Tigase JaXMPP's XMPPException under its shrunk name (JaXMPP can't be had), with
 * its ErrorCondition as a_2; b() is getErrorCode.
 */
package tigase.d.a.a;

public class as extends tigase.d.a.a.d.a_2 {

    public enum a_2 {
        forbidden(403), item_not_found(404), not_acceptable(406);

        private final int code;

        a_2(int code) {
            this.code = code;
        }

        public int b() {
            return code;
        }
    }

    public as(String message) {
        super(message);
    }
}
