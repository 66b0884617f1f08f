/*
 * Starts compass calibration through MapsActivity when a compass assistant exists and reports that
 * calibration is required, passing its current accuracy; otherwise it does nothing.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

class MapsCompassCalibrationRunnable implements Runnable {
    public final MapsActivity activity;

    public MapsCompassCalibrationRunnable(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MapsActivity activity = this.activity;
        if (MapsActivity.getCompassAssistant(activity) != null && MapsActivity.getCompassAssistant(activity).calibrationRequired()) {
            MapsActivity.callCalibrateCompass(activity, MapsActivity.getCompassAssistant(activity).getCurrentAccuracy(), true, false, false);
        }
    }
}
