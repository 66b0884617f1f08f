package com.weldarel.dianary.Activity.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AnimalesCallback;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.List;

/**
 * Callback used to retrieve the information of a Animal.
 */
class AnimalesPushCallback implements AnimalesCallback {

    /**
     * Fields are kept public so the nested EnfermedadesAnimalesPushCallback can reach the dialog
     * and context to close it and start the activity.
     */
    public final long animalId;
    public final Controlador controlador;
    public final Context context;
    public final ProgressDialog dialog;

    /**
     * The constructor of the class.
     *
     * @param animalId   the identifier of the animal.
     * @param dialog      the loading dialog.
     * @param context     the context.
     * @param controlador the controller.
     */
    public AnimalesPushCallback (final long animalId, final ProgressDialog dialog, final Context context, final Controlador controlador) {
        this.animalId = animalId;
        this.controlador = controlador;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onAnimalesRecibidos (final List<Animal> animales) {

        // A null or empty list ends the flow here, so the dialog must be dismissed before
        // returning or it would stay on screen.
        if (animales == null || animales.isEmpty()) {
            // Close the dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return; // No animals have been returned.
        }

        // Search the reference animal by Id.
        Animal selectedAnimal = null;
        // Only the first animal whose id matches is used; any later duplicates are ignored.
        for (int i = 0; i < animales.size(); i++) {
            if (animales.get(i).getAnimalId() == animalId) {
                selectedAnimal = animales.get(i);
                break;
            }
        }

        if (selectedAnimal != null) {

            // When a match is found the dialog is left open on purpose; only the illnesses
            // callback dismisses it, once that second request ends.
            final Animal animalSeleccionado = selectedAnimal;
            // The dialog is closed by the nested callback.
            controlador.getEnfermedadesAnimal(context, controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), animalId,
                    new EnfermedadesAnimalesPushCallback(this, animalSeleccionado));

        } else {
            // Close the dialog.
            if (dialog != null && dialog.isShowing()) {
                // No animal matched the id, so no second request is made and the loading dialog
                // must be closed here.
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onError (final Exception e) {

        // Close the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The dialog is dismissed first, so the error is recorded only after the screen is freed.
        FirebaseCrashlytics.getInstance().recordException(e);

    }

}
