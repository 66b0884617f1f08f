package com.weldarel.dianary.Managers.util;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.ModoVibracion;
import com.weldarel.dianary.R;

/**
 * Accept button handler: closes the dialog, switches the ringer mode and stores vibration mode as
 * on.
 */
class GlobalCustomUtilVibrationAcceptListener extends CustomSafeClickListener {
    public final GlobalCustomUtilVibrationDialogRunnable owner;

    public GlobalCustomUtilVibrationAcceptListener(GlobalCustomUtilVibrationDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void performClick(View view) {
        // Dismissing while the activity finishes would touch a dead window, so it is skipped then.
        if (this.owner.val$dialog != null && this.owner.val$dialog.isShowing() && (this.owner.val$activity == null || !this.owner.val$activity.isFinishing())) {
            this.owner.val$dialog.dismiss();
        }
        // Value 1 is AudioManager.RINGER_MODE_VIBRATE.
        this.owner.val$audioManager.setRingerMode(1);
        ModoVibracion mv = new ModoVibracion();
        mv.setActivado(true);
        // Marks the question as answered so it is stored along with the chosen state.
        mv.setPreguntadoYa(true);
        mv.setCazando(true);
        this.owner.val$controlador.getDataManager().persistirModoVibracion(this.owner.val$context, mv);
        Toasty.vibrationMode(this.owner.val$context, R.string.modo_vibracion_activado_automaticamente, 1, true).show();
    }
}
