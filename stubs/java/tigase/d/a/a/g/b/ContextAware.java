/*
 * Stand-in for Tigase JaXMPP's ContextAware (JaXMPP can't be had; the code never names it): a
 * module registered with a client is given that client's context.
 */
package tigase.d.a.a.g.b;

public interface ContextAware {

    void setContext(tigase.d.a.a.l context);
}
