/*
 * Stand-in for Tigase JaXMPP's SessionObject under its shrunk name (JaXMPP can't be had): c() is
 * getUserBareJid, b(key, value) setUserProperty.
 */
package tigase.d.a.a;

import java.util.HashMap;
import java.util.Map;

public class ao {

    private final Map<String, Object> properties = new HashMap<String, Object>();
    private volatile f_2 userJid;

    public f_2 c() {
        return userJid;
    }

    public void setUserBareJid(f_2 jid) {
        userJid = jid;
    }

    public synchronized ao b(String key, Object value) {
        properties.put(key, value);
        return this;
    }
}
