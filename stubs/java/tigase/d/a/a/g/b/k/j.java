/*
 * Stand-in for Tigase JaXMPP's MUC Room under its shrunk name (JaXMPP can't be had): a room one
 * client has joined; sendMessage writes a groupchat message to it.
 */
package tigase.d.a.a.g.b.k;

import tigase.d.a.a.f_2;
import tigase.d.a.a.l;
import tigase.d.a.a.n;

public class j {

    private final long roomId;
    private final l context;
    private final f_2 roomJid;
    private final String nickname;
    private String password;

    public j(long roomId, l context, f_2 roomJid, String nickname) {
        this.roomId = roomId;
        this.context = context;
        this.roomJid = roomJid;
        this.nickname = nickname;
    }

    public f_2 getRoomJid() {
        return roomJid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void sendMessage(String body) throws tigase.d.a.a.f.h, tigase.d.a.a.d.a_2 {
        tigase.d.a.a.g.c.c message = new tigase.d.a.a.g.c.c(tigase.d.a.a.f.f.a("message"));
        message.setTo(n.a(roomJid));
        message.setType(tigase.d.a.a.g.c.f.groupchat);
        message.setBody(body);
        context.e().a(message);
    }
}
