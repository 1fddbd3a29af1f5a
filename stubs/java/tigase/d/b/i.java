/*
 * Stand-in for Tigase JaXMPP's j2se Jaxmpp client under its shrunk name (JaXMPP can't be had).
 * There is no network: login(...) connects to the chat server in this process (the MUC module
 * stand-in), which takes every login; a client without a user name gets a guest name.
 * getProperties().b(key, value) is setUserProperty, getModulesManager().a(module) register.
 * The auth and discovery modules are there from the start, as in JaXMPP.
 */
package tigase.d.b;

import java.util.ArrayList;
import java.util.List;

import tigase.d.a.a.PacketWriter;
import tigase.d.a.a.ao;
import tigase.d.a.a.f_2;

public class i extends tigase.d.a.a.p {

    private static int sGuests;

    private final ao sessionObject = new ao();
    private final tigase.d.a.a.c.l eventBus = new tigase.d.a.a.c.l();
    private final a_2 configuration = new a_2();
    private final ModulesManager modulesManager = new ModulesManager();
    private final tigase.d.a.a.l context;
    private volatile boolean connected;

    public class ModulesManager {
        private final List<Object> modules = new ArrayList<Object>();

        public synchronized void a(Object module) {
            if (module instanceof tigase.d.a.a.g.b.ContextAware) {
                ((tigase.d.a.a.g.b.ContextAware) module).setContext(context);
            }
            modules.add(module);
        }

        synchronized <T> T get(Class<T> moduleClass) {
            for (Object module : modules) {
                if (moduleClass.isInstance(module)) {
                    return moduleClass.cast(module);
                }
            }
            return null;
        }
    }

    public i() {
        context = new tigase.d.a.a.l(sessionObject, eventBus, new PacketWriter() {
            @Override
            public void a(tigase.d.a.a.f.c stanza) throws tigase.d.a.a.d.a_2 {
                write(stanza);
            }
        });
        modulesManager.a(new tigase.d.a.a.g.b.b.a_2());
        modulesManager.a(new tigase.d.a.a.g.b.f.a_2());
    }

    public ao getProperties() {
        return sessionObject;
    }

    public a_2 getConnectionConfiguration() {
        return configuration;
    }

    public ModulesManager getModulesManager() {
        return modulesManager;
    }

    public <T> T getModule(Class<T> moduleClass) {
        return modulesManager.get(moduleClass);
    }

    public tigase.d.a.a.c.l getEventBus() {
        return eventBus;
    }

    public void login(boolean sync) throws tigase.d.a.a.d.a_2 {
        if (connected) {
            return;
        }
        f_2 user = configuration.userJid();
        if (user == null || user.b() == null) {
            synchronized (i.class) {
                sGuests++;
                user = f_2.a("guest" + sGuests, user == null ? "localhost" : user.getDomain());
            }
        }
        sessionObject.setUserBareJid(user);
        connected = true;
        getModule(tigase.d.a.a.g.b.b.a_2.class).login(sessionObject);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Leaves every room (the rooms stay in the client's rooms manager) and tells the handlers. */
    public void disconnect() throws tigase.d.a.a.d.a_2 {
        if (!connected) {
            return;
        }
        connected = false;
        tigase.d.a.a.g.b.k.d muc = getModule(tigase.d.a.a.g.b.k.d.class);
        if (muc != null) {
            muc.leaveAll();
        }
        sessionObject.setUserBareJid(null);
        for (Object handler : eventBus.getHandlers(tigase.d.a.a.p.b.a_2.class)) {
            ((tigase.d.a.a.p.b) handler).onDisconnected(sessionObject);
        }
    }

    protected void onException(tigase.d.a.a.d.a_2 e) throws tigase.d.a.a.d.a_2 {
    }

    private void write(tigase.d.a.a.f.c stanza) throws tigase.d.a.a.d.a_2 {
        if (!connected) {
            throw new tigase.d.a.a.d.a_2("not connected");
        }
        tigase.d.a.a.g.b.k.d muc = getModule(tigase.d.a.a.g.b.k.d.class);
        if (muc != null && stanza instanceof tigase.d.a.a.g.c.c
                && ((tigase.d.a.a.g.c.c) stanza).getType() == tigase.d.a.a.g.c.f.groupchat) {
            muc.deliver((tigase.d.a.a.g.c.c) stanza);
        }
    }
}
