/*
 * Stand-in for Tigase JaXMPP's AuthModule under its shrunk name (JaXMPP can't be had): a(handler)
 * adds an AuthFailedHandler (a_3), AuthStartHandler (b) or AuthSuccessHandler (c). The chat
 * server is in this process and takes every login, so login() reports start, then success.
 */
package tigase.d.a.a.g.b.b;

import java.util.ArrayList;
import java.util.List;

import tigase.d.a.a.ao;

public class a_2 {

    public interface a_3 {
        void onAuthFailed(ao sessionObject, m.d error) throws tigase.d.a.a.d.a_2;
    }

    public interface b {
        void onAuthStart(ao sessionObject);
    }

    public interface c {
        void onAuthSuccess(ao sessionObject) throws tigase.d.a.a.d.a_2;
    }

    private final List<a_3> failedHandlers = new ArrayList<a_3>();
    private final List<b> startHandlers = new ArrayList<b>();
    private final List<c> successHandlers = new ArrayList<c>();

    public synchronized void a(a_3 handler) {
        failedHandlers.add(handler);
    }

    public synchronized void a(b handler) {
        startHandlers.add(handler);
    }

    public synchronized void a(c handler) {
        successHandlers.add(handler);
    }

    public void login(ao sessionObject) throws tigase.d.a.a.d.a_2 {
        List<b> starts;
        List<c> successes;
        synchronized (this) {
            starts = new ArrayList<b>(startHandlers);
            successes = new ArrayList<c>(successHandlers);
        }
        for (b handler : starts) {
            handler.onAuthStart(sessionObject);
        }
        for (c handler : successes) {
            handler.onAuthSuccess(sessionObject);
        }
    }
}
