package com.weldarel.dianary.Managers.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Controlador;

/**
 * Runnable that wires the accept and cancel handlers to the dialog; the captured fields are shared
 * with both handlers.
 */
class GlobalCustomUtilVibrationDialogRunnable implements Runnable {
    public final CustomAlertDialog val$dialog;
    public final Activity val$activity;
    public final AudioManager val$audioManager;
    public final Controlador val$controlador;
    public final Context val$context;

    public GlobalCustomUtilVibrationDialogRunnable(CustomAlertDialog customAlertDialog, Activity activity, AudioManager audioManager, Controlador controlador, Context context) {
        this.val$dialog = customAlertDialog;
        this.val$activity = activity;
        this.val$audioManager = audioManager;
        this.val$controlador = controlador;
        this.val$context = context;
    }

    /**
     * Only sets listeners; showing the dialog is left to the caller.
     */
    @Override
    public void run() {
        GlobalCustomUtilVibrationAcceptListener clickListener = new GlobalCustomUtilVibrationAcceptListener(this);
        CustomAlertDialog customAlertDialog = this.val$dialog;
        customAlertDialog.setBotonAceptarListener(clickListener);
        customAlertDialog.setBotonCancelarListener(new GlobalCustomUtilVibrationCancelListener(this));
    }
}
