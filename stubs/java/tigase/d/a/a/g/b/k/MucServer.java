/*
 * Part of the Tigase JaXMPP stand-in (JaXMPP and its chat server can't be had): the chat server,
 * in this process. Rooms are shared by all clients of the process and live as long as it does.
 * The first occupant of a room without an owner becomes its owner; owners and super admins (sa)
 * may set any affiliation, admins may mute (temp), ban (outcast) or restore (none) users that are
 * not owner, sa or admin. A muted user's messages come back as message errors; a banned user is
 * put out of the room and can't join it again. A message with a "notify" child goes to every room,
 * its notify naming the sending room's owner ("anchor") and the gift. Events are handed to the
 * clients' handlers on the calling thread, after the server's state has changed.
 */
package tigase.d.a.a.g.b.k;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tigase.d.a.a.ao;
import tigase.d.a.a.as;
import tigase.d.a.a.e_2;
import tigase.d.a.a.f_2;

/**
 * Each of join, leave, leaveAll, deliver and grant reads and changes the shared ROOMS map only
 * while holding its lock, and queues each handler call as a Runnable instead of making it there.
 * It runs that list through run() only once the lock is released. A handler can therefore look at
 * the rooms again without finding them half changed. Occupants are keyed by nickname and matched
 * to a client by its module instance, compared with ==. The result, presence, item and child
 * methods build the stanzas that the handlers and callbacks receive.
 */
final class MucServer {

    private static final Map<f_2, RoomState> ROOMS = new HashMap<f_2, RoomState>();

    private static final class RoomState {
        final Map<String, b> affiliations = new LinkedHashMap<String, b>();
        final Map<String, d> occupants = new LinkedHashMap<String, d>();

        String nicknameOf(d module) {
            for (Map.Entry<String, d> occupant : occupants.entrySet()) {
                if (occupant.getValue() == module) {
                    return occupant.getKey();
                }
            }
            return null;
        }

        b affiliationOf(String nickname) {
            b affiliation = affiliations.get(nickname);
            return affiliation == null ? b.none : affiliation;
        }

        String owner() {
            for (Map.Entry<String, b> affiliation : affiliations.entrySet()) {
                if (affiliation.getValue() == b.owner) {
                    return affiliation.getKey();
                }
            }
            return null;
        }
    }

    private MucServer() {
    }

    static j join(final d module, String roomName, String server, final String nickname) {
        final f_2 roomJid = f_2.a(roomName, server);
        List<Runnable> events = new ArrayList<Runnable>();
        j room;
        synchronized (ROOMS) {
            RoomState state = ROOMS.get(roomJid);
            if (state == null) {
                state = new RoomState();
                ROOMS.put(roomJid, state);
            }
            room = module.rooms().get(roomJid);
            if (room == null) {
                room = module.rooms().createRoomInstance(roomJid, roomName, nickname, null);
                module.rooms().register(room);
            }
            final j joined = room;
            if (state.affiliationOf(nickname) == b.outcast) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        for (Object handler : handlers(module, d.p.a_2.class)) {
                            ((d.p) handler).onPresenceError(session(module), joined,
                                    presence(roomJid, nickname), nickname);
                        }
                    }
                });
            } else {
                if (state.owner() == null) {
                    state.affiliations.put(nickname, b.owner);
                }
                final b affiliation = state.affiliationOf(nickname);
                String previous = state.nicknameOf(module);
                if (previous != null) {
                    state.occupants.remove(previous);
                }
                for (Map.Entry<String, d> occupant : state.occupants.entrySet()) {
                    if (occupant.getValue() != module) {
                        events.add(comes(module, joined, occupant.getKey(),
                                state.affiliationOf(occupant.getKey())));
                        j theirs = occupant.getValue().rooms().get(roomJid);
                        if (theirs != null && !nickname.equals(previous)) {
                            events.add(comes(occupant.getValue(), theirs, nickname, affiliation));
                        }
                    }
                }
                state.occupants.put(nickname, module);
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        for (Object handler : handlers(module, d.t.a_2.class)) {
                            ((d.t) handler).onYouJoined(session(module), joined, nickname,
                                    affiliation);
                        }
                    }
                });
            }
        }
        // The joining client's onYouJoined and onOccupantComes handlers have all run before join
        // returns the room. Against a real server, join only sends a presence, and these events
        // arrive later over the network.
        run(events);
        return room;
    }

    static void leave(d module, j room) {
        if (room == null) {
            return;
        }
        module.rooms().remove(room);
        run(leaveRoom(module, room.getRoomJid()));
    }

    static void leaveAll(d module) {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (ROOMS) {
            for (f_2 roomJid : new ArrayList<f_2>(ROOMS.keySet())) {
                events.addAll(leaveRoom(module, roomJid));
            }
        }
        run(events);
    }

    private static List<Runnable> leaveRoom(d module, f_2 roomJid) {
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (ROOMS) {
            RoomState state = ROOMS.get(roomJid);
            String nickname = state == null ? null : state.nicknameOf(module);
            if (nickname == null) {
                return events;
            }
            state.occupants.remove(nickname);
            final h occupant = new h(nickname, state.affiliationOf(nickname));
            for (final d other : state.occupants.values()) {
                final j theirs = other.rooms().get(roomJid);
                if (theirs != null) {
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            for (Object handler : handlers(other, d.o.a_2.class)) {
                                ((d.o) handler).onOccupantLeaved(session(other), theirs, occupant);
                            }
                        }
                    });
                }
            }
        }
        return events;
    }

    static void deliver(final d module, final tigase.d.a.a.g.c.c message) {
        final f_2 roomJid = message.getTo() == null ? null : message.getTo().getBareJid();
        final Date now = new Date();
        List<Runnable> events = new ArrayList<Runnable>();
        synchronized (ROOMS) {
            RoomState state = ROOMS.get(roomJid);
            final String nickname = state == null ? null : state.nicknameOf(module);
            b affiliation = nickname == null ? null : state.affiliationOf(nickname);
            if (nickname == null || affiliation == b.temp || affiliation == b.outcast) {
                final j room = module.rooms().get(roomJid);
                if (room != null) {
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            for (Object handler : handlers(module, d.g.a_2.class)) {
                                ((d.g) handler).onMessageError(session(module), message, room,
                                        nickname, now);
                            }
                        }
                    });
                }
            } else {
                try {
                    tigase.d.a.a.g.c.c out = new tigase.d.a.a.g.c.c(message);
                    out.setFrom(tigase.d.a.a.n.a(roomJid, nickname));
                    out.setType(tigase.d.a.a.g.c.f.groupchat);
                    tigase.d.a.a.f.c notify = out.getNotify();
                    if (notify == null) {
                        events.addAll(toRoom(roomJid, state, out, nickname, now));
                    } else {
                        out.removeChild(notify);
                        tigase.d.a.a.f.c broadcast = new tigase.d.a.a.f.c("notify");
                        broadcast.addChild(child("anchor", state.owner()));
                        tigase.d.a.a.f.c gift = out.getFirstChild("gift");
                        broadcast.addChild(child("gift", gift == null ? null : gift.getValue()));
                        out.addChild(broadcast);
                        for (Map.Entry<f_2, RoomState> room : ROOMS.entrySet()) {
                            events.addAll(toRoom(room.getKey(), room.getValue(), out, nickname,
                                    now));
                        }
                    }
                } catch (tigase.d.a.a.f.h e) {
                    // The message's own children can always be read here.
                }
            }
        }
        run(events);
    }

    private static List<Runnable> toRoom(f_2 roomJid, RoomState state,
            final tigase.d.a.a.g.c.c message, final String nickname, final Date timestamp) {
        List<Runnable> events = new ArrayList<Runnable>();
        for (final d receiver : state.occupants.values()) {
            final j room = receiver.rooms().get(roomJid);
            if (room != null) {
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        for (Object handler : handlers(receiver, d.i.a_2.class)) {
                            ((d.i) handler).onMucMessageReceived(session(receiver), message, room,
                                    nickname, timestamp);
                        }
                    }
                });
            }
        }
        return events;
    }

    static void grant(d module, j room, final String nickname, final b affiliation,
            e_2 callback) {
        final f_2 roomJid = room.getRoomJid();
        List<Runnable> events = new ArrayList<Runnable>();
        boolean allowed;
        synchronized (ROOMS) {
            RoomState state = ROOMS.get(roomJid);
            String grantor = state == null ? null : state.nicknameOf(module);
            b by = grantor == null ? null : state.affiliationOf(grantor);
            b target = state == null ? b.none : state.affiliationOf(nickname);
            allowed = by == b.owner || by == b.sa
                    || (by == b.admin && affiliation != b.owner && affiliation != b.sa
                            && affiliation != b.admin && target != b.owner && target != b.sa
                            && target != b.admin);
            if (allowed) {
                if (affiliation == b.none) {
                    state.affiliations.remove(nickname);
                } else {
                    state.affiliations.put(nickname, affiliation);
                }
                final h occupant = new h(nickname, affiliation);
                for (final d receiver : state.occupants.values()) {
                    final j theirs = receiver.rooms().get(roomJid);
                    if (theirs != null) {
                        events.add(new Runnable() {
                            @Override
                            public void run() {
                                for (Object handler : handlers(receiver, d.m.a_2.class)) {
                                    ((d.m) handler).onOccupantChangedPresence(session(receiver),
                                            theirs, occupant, presence(roomJid, nickname));
                                }
                            }
                        });
                    }
                }
                if (affiliation == b.outcast) {
                    state.occupants.remove(nickname);
                }
            }
        }
        run(events);
        if (allowed) {
            // The callback is answered inside grant, before it returns, rather than later when a
            // server's reply arrives.
            answer(callback, result(roomJid));
        } else {
            try {
                callback.onError(result(roomJid), as.a_2.forbidden);
            } catch (tigase.d.a.a.d.a_2 e) {
                // A callback's own failure does not reach the caller, as with a network answer.
            }
        }
    }

    /** The room's admins, muted and banned users. */
    static tigase.d.a.a.g.c.e affiliationItems(f_2 roomJid) {
        tigase.d.a.a.g.c.e stanza = result(roomJid);
        synchronized (ROOMS) {
            RoomState state = ROOMS.get(roomJid);
            if (state != null) {
                for (Map.Entry<String, b> entry : state.affiliations.entrySet()) {
                    b affiliation = entry.getValue();
                    if (affiliation == b.admin || affiliation == b.temp
                            || affiliation == b.outcast) {
                        stanza.addChild(item(entry.getKey(), affiliation));
                    }
                }
            }
        }
        return stanza;
    }

    /** The room's occupants, with their affiliations. */
    static tigase.d.a.a.g.c.e occupantItems(f_2 roomJid) {
        tigase.d.a.a.g.c.e stanza = result(roomJid);
        synchronized (ROOMS) {
            RoomState state = ROOMS.get(roomJid);
            if (state != null) {
                for (String nickname : state.occupants.keySet()) {
                    stanza.addChild(item(nickname, state.affiliationOf(nickname)));
                }
            }
        }
        return stanza;
    }

    static ArrayList<tigase.d.a.a.g.b.f.a_2.e> items(tigase.d.a.a.g.c.e stanza)
            throws tigase.d.a.a.f.h {
        ArrayList<tigase.d.a.a.g.b.f.a_2.e> items = new ArrayList<tigase.d.a.a.g.b.f.a_2.e>();
        for (tigase.d.a.a.f.c child : stanza.getChildren()) {
            if ("item".equals(child.getName())) {
                items.add(new tigase.d.a.a.g.b.f.a_2.e(child.getAttribute("nick"),
                        b.valueOf(child.getAttribute("affiliation"))));
            }
        }
        return items;
    }

    /**
     * Any exception the callback throws is caught and dropped here, so a failing success handler
     * never reaches the code that started the request.
     */
    static void answer(e_2 callback, tigase.d.a.a.g.c.e stanza) {
        try {
            callback.onSuccess(stanza);
        } catch (tigase.d.a.a.d.a_2 e) {
            // A callback's own failure does not reach the caller, as with a network answer.
        }
    }

    private static Runnable comes(final d module, final j room, String nickname, b affiliation) {
        final h occupant = new h(nickname, affiliation);
        final String name = nickname;
        return new Runnable() {
            @Override
            public void run() {
                for (Object handler : handlers(module, d.n.a_2.class)) {
                    ((d.n) handler).onOccupantComes(session(module), room, occupant, name, null);
                }
            }
        };
    }

    private static void run(List<Runnable> events) {
        for (Runnable event : events) {
            event.run();
        }
    }

    private static List<Object> handlers(d module, Class<?> eventClass) {
        return module.context().getEventBus().getHandlers(eventClass);
    }

    private static ao session(d module) {
        return module.context().getSessionObject();
    }

    private static tigase.d.a.a.g.c.e result(f_2 roomJid) {
        tigase.d.a.a.g.c.e stanza = new tigase.d.a.a.g.c.e(new tigase.d.a.a.f.c("iq"));
        stanza.setFrom(tigase.d.a.a.n.a(roomJid));
        stanza.setType(tigase.d.a.a.g.c.f.result);
        return stanza;
    }

    private static tigase.d.a.a.g.c.d presence(f_2 roomJid, String nickname) {
        tigase.d.a.a.g.c.d presence = new tigase.d.a.a.g.c.d(new tigase.d.a.a.f.c("presence"));
        presence.setFrom(tigase.d.a.a.n.a(roomJid, nickname));
        return presence;
    }

    private static tigase.d.a.a.f.c item(String nickname, b affiliation) {
        tigase.d.a.a.f.c item = new tigase.d.a.a.f.c("item");
        item.setAttribute("nick", nickname);
        item.setAttribute("affiliation", affiliation.name());
        return item;
    }

    private static tigase.d.a.a.f.c child(String name, String value) {
        tigase.d.a.a.f.c child = new tigase.d.a.a.f.c(name);
        child.setValue(value);
        return child;
    }
}
