/*
 * Feeds accelerometer readings to the native engine: setAccSensorEnabled registers or unregisters
 * this listener with the SensorManager, and onSensorChanged remaps x and y using the current
 * configuration orientation and the display rotation read at construction, then hands the values
 * to Tiny3DCore.sensorEvent.
 */
package com.selrorix.tiny3d;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class accelerometerHelper implements SensorEventListener {

    private final Context mContext;
    private final SensorManager mSensorManager;
    private final Sensor mAccelerometer;
    /**
     * Rotation of the default display, read once in the constructor; later rotation changes are
     * not picked up here.
     */
    private final int mNaturalOrientation;

    public accelerometerHelper(Context ctx) {
        mContext = ctx;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        mNaturalOrientation = defaultDisplay.getOrientation();

    }

    public void setAccSensorEnabled(boolean enable, float interval) {
        if (enable) {
            // Below API 11 the fixed game delay is used and interval is ignored; above it,
            // interval is scaled by 100000 to microseconds, so an interval of 0.2 requests 20000
            // µs between samples.
            if (Build.VERSION.SDK_INT < 11) {
                mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
            } else {
                // API 11+ accepts the sampling period directly in microseconds
                mSensorManager.registerListener(this, mAccelerometer, (int) (100000.0F * interval));
            }
        } else {
            // Removes this listener from every sensor it was registered for.
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Guards against other sensor types even though only the accelerometer is registered.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            int orientation = mContext.getResources().getConfiguration().orientation;

            // remap axes when the current orientation differs from the device's natural one
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && mNaturalOrientation != Surface.ROTATION_0) {
                // Landscape with a non-zero rotation turns (x, y) into (-y, x), e.g. (1, 2)
                // becomes (-2, 1).
                float buff = x;
                x = -y;
                y = buff;

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT && mNaturalOrientation != Surface.ROTATION_0) {
                // Portrait with a non-zero rotation turns (x, y) into (y, -x), e.g. (1, 2) becomes
                // (2, -1); with rotation 0, values pass unchanged.
                float buff = x;
                x = y;
                y = -buff;
            }

            Tiny3DCore.sensorEvent(event.sensor.getType(), x, y, z);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
