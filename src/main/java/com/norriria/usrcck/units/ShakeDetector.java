/*
 * Registers itself for accelerometer updates at UI rate. On each sample it turns the three axes
 * into multiples of Earth gravity and takes the length of that vector. A sample above 2.7 g calls
 * the listener, unless one was reported less than 500 ms earlier by the elapsed-realtime clock.
 * startListening stores the listener before events can arrive, and stopListening unregisters this
 * object from every sensor.
 */
package com.norriria.usrcck.units;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：加速度超过重力的 2.7 倍算一次摇晃，两次之间至少隔 500 毫秒
 */
public class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long SHAKE_SLOP_TIME_MS = 500;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    private long lastShakeTime;

    public ShakeDetector(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 没有加速度传感器的设备上不监听
     */
    public void startListening(OnShakeListener listener) {
        this.listener = listener;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Devices without an accelerometer register nothing, so the listener is stored but never
        // called.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the length is about 1 g. Example: (20, 15, 9.81) m/s² becomes about (2.04, 1.53,
        // 1.00) g, a length of about 2.74 g, just over the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // A lastShakeTime of 0 means no shake yet, so the first strong sample always counts. A
        // strong sample 300 ms after the last reported one is dropped without resetting the clock,
        // while one 600 ms after it counts.
        if (lastShakeTime != 0 && now - lastShakeTime < SHAKE_SLOP_TIME_MS) {
            return;
        }
        lastShakeTime = now;
        listener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
