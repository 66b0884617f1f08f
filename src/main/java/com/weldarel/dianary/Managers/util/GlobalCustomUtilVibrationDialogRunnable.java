/*
 * Bundles the vibration-mode dialog with the activity, audio manager, Controlador and context its
 * button handlers need. When run, it attaches an accept handler and a cancel handler to the dialog
 * but does not show the dialog.
 */
package com.weldarel.dianary.Managers.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Controlador;

class GlobalCustomUtilVibrationDialogRunnable implements Runnable {
    /**
     * Public final fields; both handlers read them directly through their owner reference.
     */
    public final CustomAlertDialog dialog;
    public final Activity activity;
    public final AudioManager audioManager;
    public final Controlador controlador;
    public final Context context;

    public GlobalCustomUtilVibrationDialogRunnable(CustomAlertDialog customAlertDialog, Activity activity, AudioManager audioManager, Controlador controlador, Context context) {
        this.dialog = customAlertDialog;
        this.activity = activity;
        this.audioManager = audioManager;
        this.controlador = controlador;
        this.context = context;
    }

    @Override
    public void run() {
        // Each handler gets this runnable as its owner, which is its only route to the dialog,
        // audio manager and data manager.
        GlobalCustomUtilVibrationAcceptListener clickListener = new GlobalCustomUtilVibrationAcceptListener(this);
        CustomAlertDialog customAlertDialog = this.dialog;
        customAlertDialog.setBotonAceptarListener(clickListener);
        customAlertDialog.setBotonCancelarListener(new GlobalCustomUtilVibrationCancelListener(this));
    }
}
