/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (DanmakuFlameMaster can't be had): one line of
 * danmaku text, shown from time (milliseconds on the view's clock; 0 or less means at once).
 */
package master.flame.danmaku.danmaku.model;

import android.graphics.Color;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor = Color.WHITE;
    public float textSize = 36f;
    public long time;
}
