/*
 * Stand-in for DanmakuFlameMaster's drawing-cache holder under its shrunk name g
 * (DanmakuFlameMaster can't be had): the cache's bitmap and a, the canvas drawing on it.
 * a(left, top, right, bottom) keeps what is drawn within those bounds and clears the rest.
 */
package master.flame.danmaku.b.b.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

public class g {

    public Canvas a;
    Bitmap bitmap;

    public void a(int left, int top, int right, int bottom) {
        a.save();
        a.clipOutRect(left, top, right, bottom);
        a.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        a.restore();
    }
}
