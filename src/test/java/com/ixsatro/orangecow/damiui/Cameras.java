package com.ixsatro.orangecow.damiui;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixsatro.orangecow.R;
import com.zaldato.ipcamera.IPCamera;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The phone's part in the camera screens' tests: its cameras and the preview surface. */
final class Cameras {

    private Cameras() {
    }

    /** The phone has a back and a front camera. */
    static void backAndFront() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The device makes the preview surface. */
    static void surfaceCreated(Activity activity) {
        SurfaceView view = (SurfaceView) activity.findViewById(R.id.surfaceview);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The previewing camera hands the app a frame (NV21 of the preview size) of one value. */
    static byte[] frame(int value) {
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(IPCamera.getInstance(), "mVR"), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) value);
        shadowOf(camera).invokePreviewCallback(data);
        return data;
    }
}
