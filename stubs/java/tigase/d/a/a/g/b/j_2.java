/*
 * Stand-in for Tigase JaXMPP's PingModule under its shrunk name (JaXMPP can't be had): a(jid,
 * callback) is ping. The chat server is in this process, so a connected client is answered at
 * once; a client that is not logged in gets a timeout.
 */
package tigase.d.a.a.g.b;

import tigase.d.a.a.as;
import tigase.d.a.a.e_2;
import tigase.d.a.a.l;
import tigase.d.a.a.n;

public class j_2 implements ContextAware {

    private l context;

    /** PingAsyncCallback: onPong gets the round trip in milliseconds. */
    public abstract static class a_2 implements e_2 {

        private long sent;

        @Override
        public void onSuccess(tigase.d.a.a.g.c.e responseStanza) throws tigase.d.a.a.d.a_2 {
            onPong(System.currentTimeMillis() - sent);
        }

        protected abstract void onPong(long time);
    }

    @Override
    public void setContext(l context) {
        this.context = context;
    }

    public void a(n jid, a_2 callback) throws tigase.d.a.a.d.a_2 {
        callback.sent = System.currentTimeMillis();
        if (context == null || context.getSessionObject().c() == null) {
            callback.onTimeout();
            return;
        }
        tigase.d.a.a.g.c.e pong = new tigase.d.a.a.g.c.e(tigase.d.a.a.f.f.a("iq"));
        pong.setFrom(jid);
        pong.setType(tigase.d.a.a.g.c.f.result);
        callback.onSuccess(pong);
    }
}
