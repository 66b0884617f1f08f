/*
 * Computes the device heading from sensor events and pushes it to the registered listeners. It
 * uses the rotation vector when present; otherwise it combines the latest accelerometer and
 * magnetometer readings. Each usable event gives a raw heading in −180..180 plus an exponentially
 * smoothed one, both sent to every listener in order. start and stop register and unregister the
 * sensors and notify listeners once per transition. Magnetometer accuracy changes are kept so
 * callers can check calibrationRequired.
 */
package com.weldarel.dianary.Activity.ARCore.sensor;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Heading to true north from the rotation-vector sensor (or accelerometer + magnetometer), with
 * a smoothed value and the magnetometer accuracy used to ask for calibration.
 */
public class CompassAssistant implements SensorEventListener {

    public interface CompassAssistantListener {
        void onNewDegreesToNorth(float degrees);

        void onNewSmoothedDegreesToNorth(float degrees);

        void onCompassStopped();

        void onCompassStarted();
    }

    /**
     * Each reading moves the smoothed heading 15% of the way toward the new raw heading.
     */
    private static final float SMOOTHING = 0.15f;

    private final SensorManager sensorManager;
    private final List<CompassAssistantListener> listeners = new ArrayList<>();
    /**
     * Stays 0 unless the location constructor is used, so headings are otherwise relative to
     * magnetic north.
     */
    private float declination = 0f;
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * NaN marks that no reading has arrived yet; the first reading is then taken as is.
     */
    private float smoothedDegrees = Float.NaN;
    /**
     * Starts at HIGH, so calibrationRequired is false until the magnetometer reports an accuracy
     * change.
     */
    private int currentAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    private boolean started;

    public CompassAssistant(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** With a known location the magnetic declination turns magnetic north into true north. */
    public CompassAssistant(Context context, Location location) {
        this(context);
        if (location != null) {
            declination = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(),
                    (float) location.getAltitude(), System.currentTimeMillis()).getDeclination();
        }
    }

    public void addListener(CompassAssistantListener listener) {
        // Duplicate listeners are ignored, so each one gets every callback exactly once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        // The started flag makes a second start a no-op, so sensors are not registered twice and
        // listeners are not notified again.
        if (started || sensorManager == null) return;
        Sensor rotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            sensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
        } else {
            Sensor acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (acc != null) sensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_UI);
        }
        Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The magnetometer is registered even when the rotation vector is used; its events then
        // only store values, but they still deliver accuracy changes.
        if (magnetic != null) sensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        started = true;
        // Listeners are called from a copy of the list, so a listener can add another one during
        // the callback without breaking the loop.
        for (CompassAssistantListener l : new ArrayList<>(listeners)) l.onCompassStarted();
    }

    public void stop() {
        // Sensors are unregistered on every call, but listeners hear onCompassStopped only when
        // the compass was running.
        if (sensorManager != null) sensorManager.unregisterListener(this);
        if (started) {
            started = false;
            for (CompassAssistantListener l : new ArrayList<>(listeners)) l.onCompassStopped();
        }
    }

    public int getCurrentAccuracy() { return currentAccuracy; }

    public boolean calibrationRequired() {
        return currentAccuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] orientation = new float[3];
        float[] r = new float[9];
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(r, event.values);
        } else if (type == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
            // A matrix is built only when both accelerometer and magnetometer readings are
            // available and getRotationMatrix succeeds; otherwise the event is dropped.
            if (geomagnetic == null || !SensorManager.getRotationMatrix(r, null, gravity, geomagnetic)) return;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
            // Magnetometer events only store the field; the heading is computed on the next
            // accelerometer event.
            return;
        } else {
            return;
        }
        SensorManager.getOrientation(r, orientation);
        // orientation[0] is the azimuth in radians. Adding the declination can push it past ±180,
        // which is why it is wrapped next.
        float degrees = (float) Math.toDegrees(orientation[0]) + declination;
        // Example: 170 + 15 = 185, which wraps to −175.
        if (degrees > 180) degrees -= 360;
        if (degrees < -180) degrees += 360;
        if (Float.isNaN(smoothedDegrees)) {
            smoothedDegrees = degrees;
        } else {
            float diff = degrees - smoothedDegrees;
            // The shorter way around is taken. Smoothed 170 and raw −170 give diff −340, corrected
            // to 20, so the smoothed value becomes 173.
            if (diff > 180) diff -= 360;
            if (diff < -180) diff += 360;
            smoothedDegrees += SMOOTHING * diff;
            if (smoothedDegrees > 180) smoothedDegrees -= 360;
            if (smoothedDegrees < -180) smoothedDegrees += 360;
        }
        for (CompassAssistantListener l : new ArrayList<>(listeners)) {
            l.onNewDegreesToNorth(degrees);
            l.onNewSmoothedDegreesToNorth(smoothedDegrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy is tracked only for the magnetometer; reports from other sensors are ignored.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) currentAccuracy = accuracy;
    }
}
