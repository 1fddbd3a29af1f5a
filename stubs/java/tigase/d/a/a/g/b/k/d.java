/*
 * Stand-in for Tigase JaXMPP's MucModule under its shrunk name (JaXMPP can't be had), in the
 * app's fork. The chat server is in this process (MucServer): every client of the process that
 * joins a room receives what any client sends to it, with presence, occupants and affiliations.
 * a(room, server, nick) is join, a(Room) leave; the fork's a(Room, JID, Affiliation, reason, cb)
 * and a(Room, nick, Affiliation, reason, cb) set an occupant's affiliation, and a(room JID,
 * Affiliation, cb) asks for the room's affiliation list (answered to an h callback).
 * The handlers, each with its event class a_2: g MessageError, i MucMessageReceived,
 * m OccupantChangedPresence, n OccupantComes, o OccupantLeaved, p PresenceError, t YouJoined.
 * h and j are the fork's callbacks for the affiliation list and the occupants list.
 */
package tigase.d.a.a.g.b.k;

import java.util.ArrayList;
import java.util.Date;

import tigase.d.a.a.ao;
import tigase.d.a.a.as;
import tigase.d.a.a.e_2;

public class d implements tigase.d.a.a.g.b.ContextAware {

    public interface g {
        void onMessageError(ao sessionObject, tigase.d.a.a.g.c.c message,
                tigase.d.a.a.g.b.k.j room, String nickname, Date timestamp);

        final class a_2 {
            private a_2() {
            }
        }
    }

    public interface i {
        void onMucMessageReceived(ao sessionObject, tigase.d.a.a.g.c.c message,
                tigase.d.a.a.g.b.k.j room, String nickname, Date timestamp);

        final class a_2 {
            private a_2() {
            }
        }
    }

    public interface m {
        void onOccupantChangedPresence(ao sessionObject, tigase.d.a.a.g.b.k.j room,
                tigase.d.a.a.g.b.k.h occupant, tigase.d.a.a.g.c.d presence);

        final class a_2 {
            private a_2() {
            }
        }
    }

    /** OccupantComes; the fork's last string is not read by the app and is passed as null. */
    public interface n {
        void onOccupantComes(ao sessionObject, tigase.d.a.a.g.b.k.j room,
                tigase.d.a.a.g.b.k.h occupant, String nickname, String status);

        final class a_2 {
            private a_2() {
            }
        }
    }

    public interface o {
        void onOccupantLeaved(ao sessionObject, tigase.d.a.a.g.b.k.j room,
                tigase.d.a.a.g.b.k.h occupant);

        final class a_2 {
            private a_2() {
            }
        }
    }

    public interface p {
        void onPresenceError(ao sessionObject, tigase.d.a.a.g.b.k.j room,
                tigase.d.a.a.g.c.d presence, String nickname);

        final class a_2 {
            private a_2() {
            }
        }
    }

    public interface t {
        void onYouJoined(ao sessionObject, tigase.d.a.a.g.b.k.j room, String nickname,
                b affiliation);

        final class a_2 {
            private a_2() {
            }
        }
    }

    /** The fork's answer to an affiliation list request. */
    public abstract static class h implements e_2 {
        @Override
        public void onSuccess(tigase.d.a.a.g.c.e responseStanza) throws tigase.d.a.a.d.a_2 {
            affiliationListReceived(MucServer.items(responseStanza));
        }

        public abstract void affiliationListReceived(
                ArrayList<tigase.d.a.a.g.b.f.a_2.e> items);
    }

    /** The fork's answer to an occupants list request. */
    public abstract static class j implements e_2 {
        @Override
        public void onSuccess(tigase.d.a.a.g.c.e responseStanza) throws tigase.d.a.a.d.a_2 {
            occupantsListReceived(MucServer.items(responseStanza));
        }

        public abstract void occupantsListReceived(ArrayList<tigase.d.a.a.g.b.f.a_2.e> items);
    }

    private final c roomsManager;
    private tigase.d.a.a.l context;

    public d(c roomsManager) {
        this.roomsManager = roomsManager;
    }

    @Override
    public void setContext(tigase.d.a.a.l context) {
        this.context = context;
        roomsManager.context = context;
    }

    /** join. */
    public tigase.d.a.a.g.b.k.j a(String roomName, String server, String nickname)
            throws tigase.d.a.a.d.a_2 {
        return MucServer.join(this, roomName, server, nickname);
    }

    /** leave. */
    public void a(tigase.d.a.a.g.b.k.j room) throws tigase.d.a.a.d.a_2 {
        MucServer.leave(this, room);
    }

    /** Sets the affiliation of the occupant whose room JID (room/nick) or own name is jid. */
    public void a(tigase.d.a.a.g.b.k.j room, tigase.d.a.a.n jid, b affiliation, String reason,
            e_2 callback) {
        String nickname = jid.d() != null ? jid.d() : jid.getBareJid().b();
        a(room, nickname, affiliation, reason, callback);
    }

    public void a(tigase.d.a.a.g.b.k.j room, String nickname, b affiliation, String reason,
            e_2 callback) {
        MucServer.grant(this, room, nickname, affiliation, callback);
    }

    /** The room's affiliation list: its admins, muted (temp) and banned (outcast) users. */
    public void a(tigase.d.a.a.n roomJid, b affiliation, e_2 callback)
            throws tigase.d.a.a.d.a_2 {
        MucServer.answer(callback, MucServer.affiliationItems(roomJid.getBareJid()));
    }

    /** Stand-in plumbing: the client's writer hands over the groupchat messages it sends. */
    public void deliver(tigase.d.a.a.g.c.c message) {
        MucServer.deliver(this, message);
    }

    /** Stand-in plumbing: the client disconnects, so it leaves every room it is in. */
    public void leaveAll() {
        MucServer.leaveAll(this);
    }

    /** Stand-in plumbing: the disco items of a room, its occupants. */
    public static tigase.d.a.a.g.c.e occupantItems(tigase.d.a.a.f_2 roomJid) {
        return MucServer.occupantItems(roomJid);
    }

    c rooms() {
        return roomsManager;
    }

    tigase.d.a.a.l context() {
        return context;
    }
}
