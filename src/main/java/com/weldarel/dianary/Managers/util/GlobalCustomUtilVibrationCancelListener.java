/*
 * Cancel handler for the vibration-mode dialog. It closes the dialog under the same guard as the
 * accept handler and saves a ModoVibracion marked not enabled but already asked, leaving the
 * ringer mode as it was.
 */
package com.weldarel.dianary.Managers.util;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.ModoVibracion;

class GlobalCustomUtilVibrationCancelListener extends CustomSafeClickListener {
    public final GlobalCustomUtilVibrationDialogRunnable owner;

    public GlobalCustomUtilVibrationCancelListener(GlobalCustomUtilVibrationDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void performClick(View view) {
        if (this.owner.dialog != null && this.owner.dialog.isShowing() && (this.owner.activity == null || !this.owner.activity.isFinishing())) {
            this.owner.dialog.dismiss();
        }
        // setCazando is not called here, so that flag keeps the ModoVibracion default.
        ModoVibracion mv = new ModoVibracion();
        mv.setActivado(false);
        mv.setPreguntadoYa(true);
        this.owner.controlador.getDataManager().persistirModoVibracion(this.owner.context, mv);
    }
}
