/*
 * Stand-in for DanmakuFlameMaster's Danmakus (DanmakuFlameMaster can't be had): a list of danmaku.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus extends ArrayList<BaseDanmaku> {

    public boolean addItem(BaseDanmaku item) {
        return add(item);
    }
}
