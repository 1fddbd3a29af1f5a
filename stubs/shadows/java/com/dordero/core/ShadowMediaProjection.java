package com.dordero.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.inspector.WindowInspector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Device stand-in for screen capture, which the host does not have: registered in
 * robolectric.properties, it takes the place of MediaProjection.createVirtualDisplay. The virtual
 * display mirrors the screen into the surface it is given: while the encoder behind that surface
 * (ShadowMediaCodec) runs, it draws the windows on screen, on the main thread, into a picture of
 * the display's size at the encoder's frame rate and hands it to the encoder.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        Log.i("MediaProjection", "mirrors the screen into " + name + " at " + width + "x" + height);
        ShadowMediaCodec encoder = ShadowMediaCodec.of(surface);
        if (encoder != null) {
            Thread mirror = new Thread(() -> mirror(encoder, surface, width, height), name);
            mirror.setDaemon(true);
            mirror.start();
        }
        return ReflectionHelpers.callConstructor(VirtualDisplay.class, from(DisplayManagerGlobal.class, null),
                from(Display.class, null), from(IVirtualDisplayCallback.class, null), from(Surface.class, surface));
    }

    private static void mirror(ShadowMediaCodec encoder, Surface surface, int width, int height) {
        Handler main = new Handler(Looper.getMainLooper());
        while (ShadowMediaCodec.of(surface) == encoder) {
            long ptsUs = System.nanoTime() / 1000;
            CountDownLatch drawn = new CountDownLatch(1);
            main.post(() -> {
                encoder.encode(screen(width, height), ptsUs);
                drawn.countDown();
            });
            try {
                drawn.await(1, TimeUnit.SECONDS);
                Thread.sleep(1000 / encoder.getFrameRate());
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The windows on screen, bottom first, scaled to width x height. */
    private static Bitmap screen(int width, int height) {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.scale(width / (float) dm.widthPixels, height / (float) dm.heightPixels);
        int[] at = new int[2];
        for (View window : WindowInspector.getGlobalWindowViews()) {
            if (window.getVisibility() == View.VISIBLE) {
                window.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        return picture;
    }
}
