/*
 * Stand-in for DanmakuFlameMaster's base displayer under its shrunk name a_2 (DanmakuFlameMaster
 * can't be had): a(item, canvas, left, top, toCache) draws an item on a canvas, toCache when the
 * canvas is an item's drawing cache.
 */
package master.flame.danmaku.b.b;

import android.graphics.Canvas;

public abstract class a_2 implements m {

    public abstract void a(c item, Canvas canvas, float left, float top, boolean toCache);
}
