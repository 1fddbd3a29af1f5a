/*
 * Stand-in for StandOut's StandOutFlags under its shrunk name a_2 (StandOut can't be had): the
 * window flags a StandOutWindow may return from c(int). The stand-in keeps them distinct bits but
 * does not act on them.
 */
package wei.mark.standout.a;

public class a_2 {
    public static final int f = 1 << 5;
    public static final int h = 1 << 7;
    public static final int j = 1 << 9;
    public static final int n = 1 << 13;
}
