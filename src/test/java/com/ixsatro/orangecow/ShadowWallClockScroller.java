package com.ixsatro.orangecow;

import android.view.animation.AnimationUtils;
import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's clock stands still while a test idles the main looper, and the pull-refresh lists
 * (ultra-ptr) post their header's scroll again at once until the Scroller says it has ended: a
 * list that closes its header then (a late answer to a screen already left, say) would spin the
 * idle for good. Registered in robolectric.properties, a scroll started with startScroll ends
 * once its time has passed on either clock, the host's or the wall's, as on a phone.
 */
@Implements(Scroller.class)
public class ShadowWallClockScroller {

    @RealObject
    private Scroller scroller;
    private long wallStart;
    private long start;

    @Implementation
    protected void startScroll(int startX, int startY, int dx, int dy, int duration) {
        reflector(ScrollerReflector.class, scroller).startScroll(startX, startY, dx, dy, duration);
        wallStart = System.nanoTime() / 1000000;
        start = ReflectionHelpers.<Long>getField(scroller, "mStartTime");
    }

    @Implementation
    protected boolean computeScrollOffset() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        long wallPassed = System.nanoTime() / 1000000 - wallStart;
        long startTime = ReflectionHelpers.<Long>getField(scroller, "mStartTime");
        if (startTime == start && now - start < wallPassed) {
            start = now - wallPassed;
            ReflectionHelpers.setField(scroller, "mStartTime", start);
        }
        return reflector(ScrollerReflector.class, scroller).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        void startScroll(int startX, int startY, int dx, int dy, int duration);

        @Direct
        boolean computeScrollOffset();
    }
}
