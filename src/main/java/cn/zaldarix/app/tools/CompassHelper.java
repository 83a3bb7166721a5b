/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and passes it to
 * one registered listener. start registers this object for both sensors at UI rate. Each
 * onSensorChanged call stores a copy of whichever reading arrived, and once both have been seen,
 * every later event recomputes the heading from the latest pair. stop unregisters the listener but
 * keeps the stored readings, so after a restart the first event can already produce a heading
 * using the older reading from the other sensor.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 指南针：由加速度和地磁传感器计算手机朝向（方位角，0-360 度）
 */
public class CompassHelper implements SensorEventListener {

    private SensorManager sensorManager;
    private OnOrientationListener listener;
    private float[] gravity;
    private float[] geomagnetic;

    public CompassHelper(Context context) {
        // getSystemService can return null; start and stop both check for this, and on such a
        // device the helper does nothing.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (sensorManager != null) {
            // A missing sensor is skipped. If only one of the two exists, no heading is ever
            // produced, because both arrays must be non-null.
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (magnetic != null) {
                sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are cloned because the framework may reuse the event and its array for
            // later readings.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity != null && geomagnetic != null) {
            float[] r = new float[9];
            // getRotationMatrix returns false when the readings are unusable, for example in free
            // fall, and that event then produces no callback.
            if (SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(r, orientation);
                // orientation[0] is the azimuth in radians, from -π to π. After conversion, a
                // negative angle such as -90 becomes 270, so the listener always gets 0 to 360.
                float azimuth = (float) Math.toDegrees(orientation[0]);
                if (azimuth < 0) {
                    azimuth += 360;
                }
                if (listener != null) {
                    listener.onOrientationChanged(azimuth);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
