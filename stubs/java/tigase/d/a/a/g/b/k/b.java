/*
 * Stand-in for Tigase JaXMPP's MUC Affiliation under its shrunk name (JaXMPP can't be had), with
 * the fork's own sa (super admin) and temp (muted).
 */
package tigase.d.a.a.g.b.k;

public enum b {
    owner, sa, admin, temp, outcast, none
}
