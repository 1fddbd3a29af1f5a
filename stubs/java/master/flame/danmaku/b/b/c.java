/*
 * Stand-in for DanmakuFlameMaster's danmaku item under its shrunk name c (DanmakuFlameMaster can't
 * be had), as its drawing utilities (b.e.b) read it. The app's own danmaku are the stand-in
 * BaseDanmaku, which keeps the real field names text and time; a field can't have a second name,
 * so c stands apart, and nothing here makes one.
 */
package master.flame.danmaku.b.b;

public abstract class c {
    /** When it is shown, in milliseconds. */
    public long l;
    /** Its text, and n its lines when the text holds "/n". */
    public CharSequence m;
    public String[] n;
    /** Further keys that order items of the same time, kind and text. */
    public int p;
    public int B;
    /** Its drawn width and height. */
    public float y;
    public float z;

    /** Its kind: 1 and 6 move across (right to left, left to right), 4 and 5 stand still. */
    public abstract int n();

    /** States in which it is not laid out against other items. */
    public abstract boolean e();

    public abstract boolean f();

    /** How long it is shown, in milliseconds. */
    public abstract long a();

    /** Where it is on disp at time: left, top, right, bottom; null when it is not shown then. */
    public abstract float[] a(m disp, long time);
}
