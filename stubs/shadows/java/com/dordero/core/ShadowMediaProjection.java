package com.dordero.core;

import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Device stand-in for screen capture, which the host does not have: registered in
 * robolectric.properties, it takes the place of MediaProjection.createVirtualDisplay. It logs the
 * screen mirror it would open and hands back a virtual display bound to the encoder's surface;
 * no screen content is drawn into it.
 */
@Implements(MediaProjection.class)
public class ShadowMediaProjection {

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        Log.i("MediaProjection", "would mirror the screen into " + name + " at " + width + "x" + height);
        return ReflectionHelpers.callConstructor(VirtualDisplay.class, from(DisplayManagerGlobal.class, null),
                from(Display.class, null), from(IVirtualDisplayCallback.class, null), from(Surface.class, surface));
    }
}
