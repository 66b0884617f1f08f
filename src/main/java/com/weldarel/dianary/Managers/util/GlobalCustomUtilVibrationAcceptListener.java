/*
 * Accept handler for the vibration-mode dialog, reading everything it needs from the owning
 * runnable. It closes the dialog, sets the ringer to mode 1, saves a ModoVibracion marked enabled,
 * already asked and hunting, then shows a toast.
 */
package com.weldarel.dianary.Managers.util;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.ModoVibracion;
import com.weldarel.dianary.R;

class GlobalCustomUtilVibrationAcceptListener extends CustomSafeClickListener {
    public final GlobalCustomUtilVibrationDialogRunnable owner;

    public GlobalCustomUtilVibrationAcceptListener(GlobalCustomUtilVibrationDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void performClick(View view) {
        // Dismissal is skipped when the dialog is already gone or its activity is finishing; a
        // null activity still allows it.
        if (this.owner.dialog != null && this.owner.dialog.isShowing() && (this.owner.activity == null || !this.owner.activity.isFinishing())) {
            this.owner.dialog.dismiss();
        }
        this.owner.audioManager.setRingerMode(1);
        ModoVibracion mv = new ModoVibracion();
        mv.setActivado(true);
        mv.setPreguntadoYa(true);
        mv.setCazando(true);
        this.owner.controlador.getDataManager().persistirModoVibracion(this.owner.context, mv);
        Toasty.vibrationMode(this.owner.context, R.string.modo_vibracion_activado_automaticamente, 1, true).show();
    }
}
