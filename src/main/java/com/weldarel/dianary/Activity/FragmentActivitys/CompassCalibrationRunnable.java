/*
 * Runnable that, when run, has the AR activity recalibrate the compass, but only if its compass
 * assistant exists and reports that calibration is required; it passes the current accuracy along.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

class CompassCalibrationRunnable implements Runnable {
    private final ARActivity activity;

    public CompassCalibrationRunnable(ARActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getCompassAssistant() != null && activity.getCompassAssistant().calibrationRequired()) {
            activity.recalibrateCompass(activity.getCompassAssistant().getCurrentAccuracy(), true);
        }

    }
}
