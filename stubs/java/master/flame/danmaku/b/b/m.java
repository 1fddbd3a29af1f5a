/*
 * Stand-in for DanmakuFlameMaster's displayer under its shrunk name m (DanmakuFlameMaster can't be
 * had): the surface danmaku are drawn on, as its drawing utilities (b.e.b) ask it. h() is its
 * density; when b() holds, a drawing is kept within e(), f() (left, top) and l(), m() (right,
 * bottom).
 */
package master.flame.danmaku.b.b;

public interface m {
    int h();

    boolean b();

    int e();

    int f();

    int l();

    int m();
}
