/*
 * Stand-in for DanmakuFlameMaster's drawing cache under its shrunk name f (DanmakuFlameMaster can't
 * be had): a(width, height, density, renew) readies a clear bitmap of that size (at least 1 x 1),
 * kept from the last time when it has the size already, unless renew; j() is its holder, null
 * before the first a().
 */
package master.flame.danmaku.b.b.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class f {

    private g holder;

    public void a(int width, int height, int density, boolean renew) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (renew || holder == null || holder.bitmap.getWidth() != width
                || holder.bitmap.getHeight() != height) {
            holder = new g();
            holder.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            holder.a = new Canvas(holder.bitmap);
        } else {
            holder.bitmap.eraseColor(Color.TRANSPARENT);
        }
        holder.bitmap.setDensity(density);
    }

    public g j() {
        return holder;
    }
}
