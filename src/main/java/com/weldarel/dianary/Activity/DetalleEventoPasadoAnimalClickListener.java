/*
 * Handles a tap on an animal in a past-event detail screen. When offline or with the server down
 * it only shows a toast. Otherwise it shows a loading dialog and asks the controller for that
 * animal's detail, handing the dialog to a DetalleEventoPasadoAnimalCallback that closes it and
 * opens the result.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetalleEventoPasadoAnimalClickListener extends CustomSafeClickListener {
    /**
     * Package-visible because the callback reads it to check isFinishing and to obtain a context.
     */
    final DetalleEventoPasadoActivity activity;
    private final Animal animal;

    DetalleEventoPasadoAnimalClickListener(final DetalleEventoPasadoActivity activity, final Animal animal) {
        this.activity = activity;
        this.animal = animal;
    }

    @Override
    public void performClick(final View v) {
        if (!activity.controlador.isOnlineAndServerUp(activity)) {
            Toasty.noInternetConnection(DetalleEventoPasadoActivity.getContext(activity), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", DetalleEventoPasadoActivity.getContext(activity).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // The request needs the hunter id from the stored profile plus the id of the tapped
            // animal.
            activity.controlador.getDetalleAnimal(DetalleEventoPasadoActivity.getContext(activity), activity.controlador.getDataManager().recuperarPerfilCazador(DetalleEventoPasadoActivity.getContext(activity)).getCazadorId(), animal.getAnimalId(), new DetalleEventoPasadoAnimalCallback(this, progressDialog));

        }
    }
}
