/*
 * Stand-in for Tigase JaXMPP's MessageModule under its shrunk name (JaXMPP can't be had): the app
 * only registers it; room messages go through the MUC module stand-in.
 */
package tigase.d.a.a.g.b.d;

public class e {
}
