/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (DanmakuFlameMaster can't be had): the view's
 * clock, in milliseconds since it was started.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
