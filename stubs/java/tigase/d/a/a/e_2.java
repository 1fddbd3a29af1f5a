/*
 * Stand-in for Tigase JaXMPP's AsyncCallback under its shrunk name (JaXMPP can't be had): the
 * answer to a request.
 */
package tigase.d.a.a;

public interface e_2 {

    void onError(tigase.d.a.a.g.c.e responseStanza, as.a_2 error) throws tigase.d.a.a.d.a_2;

    void onSuccess(tigase.d.a.a.g.c.e responseStanza) throws tigase.d.a.a.d.a_2;

    void onTimeout() throws tigase.d.a.a.d.a_2;
}
