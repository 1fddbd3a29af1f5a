/*
 * Stand-in for Tigase JaXMPP's Context under its shrunk name (JaXMPP can't be had): one client's
 * session, event bus and writer; e() is getWriter.
 */
package tigase.d.a.a;

public class l {

    private final ao sessionObject;
    private final tigase.d.a.a.c.l eventBus;
    private final PacketWriter writer;

    public l(ao sessionObject, tigase.d.a.a.c.l eventBus, PacketWriter writer) {
        this.sessionObject = sessionObject;
        this.eventBus = eventBus;
        this.writer = writer;
    }

    public PacketWriter e() {
        return writer;
    }

    public ao getSessionObject() {
        return sessionObject;
    }

    public tigase.d.a.a.c.l getEventBus() {
        return eventBus;
    }
}
