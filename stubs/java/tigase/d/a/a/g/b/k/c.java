/*
 * Stand-in for Tigase JaXMPP's AbstractRoomsManager under its shrunk name (JaXMPP can't be had):
 * the rooms one client has joined. createRoomInstance has the fork's four arguments.
 */
package tigase.d.a.a.g.b.k;

import java.util.HashMap;
import java.util.Map;

import tigase.d.a.a.f_2;
import tigase.d.a.a.l;

public abstract class c {

    protected long chatIds = 1;
    protected l context;
    private final Map<f_2, j> rooms = new HashMap<f_2, j>();

    public abstract j createRoomInstance(f_2 roomJid, String roomName, String nickname,
            String password);

    public synchronized boolean contains(f_2 roomJid) {
        return rooms.containsKey(roomJid);
    }

    public synchronized j get(f_2 roomJid) {
        return rooms.get(roomJid);
    }

    public synchronized void remove(j room) {
        if (room != null && rooms.get(room.getRoomJid()) == room) {
            rooms.remove(room.getRoomJid());
        }
    }

    synchronized void register(j room) {
        rooms.put(room.getRoomJid(), room);
    }
}
