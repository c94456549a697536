/*
 * Looks up the system's orientation sensor once in the constructor. register and unRegister start
 * and stop delivery. Each accepted event passes the azimuth to the callback both as is and
 * negated, with updates throttled in onSensorChanged. Every register needs a matching unRegister,
 * or the manager keeps delivering events to this helper.
 */
package com.dordalix.hbsdrone.widgets;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the phone's orientation sensor and reports the compass heading to a RotateCallBack, so a
 * radar view turns with the phone.
 */
public class SensorEventHelper implements SensorEventListener {

    public interface RotateCallBack {
        /**
         * @param value        the angle to turn the view by (minus the heading)
         * @param compassAngle the compass heading in degrees
         */
        void viewRotate(float value, float compassAngle);
    }

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final RotateCallBack callBack;
    private long lastTime;

    public SensorEventHelper(Context context, RotateCallBack callBack) {
        this.callBack = callBack;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is null when the service is missing or the device has no orientation sensor.
        // Registration calls then do nothing and no events arrive.
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // At most ten updates a second.
        if (System.currentTimeMillis() - lastTime < 100) {
            return;
        }
        lastTime = System.currentTimeMillis();
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 to 360.
        float heading = event.values[0];
        // A heading of 90 turns the view by -90, so it counter-turns with the phone. callBack must
        // not be null, or the first accepted event throws.
        callBack.viewRotate(-heading, heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
