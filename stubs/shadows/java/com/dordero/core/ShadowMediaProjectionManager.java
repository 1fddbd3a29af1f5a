package com.dordero.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Device stand-in for the screen-capture service, which the host does not have: registered in
 * robolectric.properties, it takes the place of MediaProjectionManager.getMediaProjection. When
 * the anchor allowed the capture (RESULT_OK with the consent screen's answer), it hands back a
 * projection; capture through it goes to ShadowMediaProjection.
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            return null;
        }
        Log.i("MediaProjection", "screen capture allowed");
        return ReflectionHelpers.callConstructor(MediaProjection.class,
                from(Context.class, RuntimeEnvironment.getApplication()),
                from(IMediaProjection.class, ReflectionHelpers.createNullProxy(IMediaProjection.class)));
    }
}
