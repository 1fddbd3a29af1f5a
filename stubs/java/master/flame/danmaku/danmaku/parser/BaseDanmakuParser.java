/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (DanmakuFlameMaster can't be had): a parser
 * gives the danmaku a view starts with.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        Danmakus danmakus = parse();
        return danmakus == null ? new Danmakus() : danmakus;
    }
}
