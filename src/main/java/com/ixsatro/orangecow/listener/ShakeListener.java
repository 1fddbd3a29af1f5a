/*
 * Turns accelerometer readings into shake callbacks. start registers this object with the sensor
 * manager, and each onSensorChanged compares the new reading with the last accepted one. A fast
 * enough change calls the listener given to setOnShakeListener. The last accepted reading and its
 * time are the state carried between events.
 */
package com.ixsatro.orangecow.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the phone from the accelerometer: a fast enough change of acceleration
 * between two readings at least UPDATE_INTERVAL apart calls onShake.
 */
public class ShakeListener implements SensorEventListener {
    /** Speed threshold, in (m/s^2 change) * 10000 per millisecond. */
    private static final int SPEED_THRESHOLD = 3000;
    /**
     * Readings that come sooner than this many milliseconds after the last accepted one are
     * dropped and leave the baseline untouched.
     */
    private static final int UPDATE_INTERVAL = 70;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Starts listening; a phone without an accelerometer never reports a shake.
     */
    public void start() {
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // Zero makes the next reading only a new baseline, so it is never compared with a
            // stale reading from before a restart.
            lastUpdateTime = 0;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long timeInterval = now - lastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = lastUpdateTime == 0;
        lastUpdateTime = now;
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (first) {
            return;
        }
        // For example, a change of magnitude 5 over 100 ms gives 5 / 100 * 10000 = 500, which is
        // below the threshold, while a magnitude of 30 over 100 ms reaches 3000. timeInterval is
        // at least 70 here, so the division never hits zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
