/*
 * Stand-in for Tigase JaXMPP's PacketWriter (JaXMPP can't be had; the code never names this type,
 * only calls it through l.e()): a(element) is write.
 */
package tigase.d.a.a;

public interface PacketWriter {

    void a(tigase.d.a.a.f.c stanza) throws tigase.d.a.a.f.h, tigase.d.a.a.d.a_2;
}
