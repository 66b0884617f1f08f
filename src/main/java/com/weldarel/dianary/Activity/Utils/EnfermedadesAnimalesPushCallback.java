package com.weldarel.dianary.Activity.Utils;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity;
import com.weldarel.dianary.Managers.Callbacks.EnfermedadAnimalCallback;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback used to retrieve the information of the illnesses of a Animal.
 */
class EnfermedadesAnimalesPushCallback implements EnfermedadAnimalCallback {

    /**
     * The animal is kept so it can be passed to the activity together with its illnesses.
     */
    public final Animal animal;
    public final AnimalesPushCallback outer;

    /**
     * The constructor of the class.
     * @param outer   The AnimalesPushCallback instance that created this instance.
     * @param animal  the reference animal.
     */
    public EnfermedadesAnimalesPushCallback(final AnimalesPushCallback outer, Animal animal) {
        this.outer = outer;
        this.animal = animal;
    }

    /**
     * This callback owns the dialog that AnimalesPushCallback opened, and closes it on both
     * success and error.
     */
    @Override
    public void onEnfermedadesAnimalRecibidos(final List<EnfermedadAnimal> enfermedadAnimalList){
        // Close the dialog.
        if (outer.dialog != null && outer.dialog.isShowing()) {
            outer.dialog.dismiss();
        }

        // The list is copied into an ArrayList because putExtra takes a Serializable, and a List
        // is not one. A null list throws here.
        ArrayList<EnfermedadAnimal> enfermedadesRecibidas = new ArrayList<>(enfermedadAnimalList);

        Intent viewerIntent = new Intent(outer.context, EnfermedadesAnimalesActivity.class);

        // Set the updated list of illnesses in the intent.
        viewerIntent.putExtra("servicio_enfermedades_animales", enfermedadesRecibidas);
        // Set the Animal in the intent.
        viewerIntent.putExtra("animal", animal);

        // Configure the intent.
        viewerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Open a new activity passing the selected Animal.
        outer.context.startActivity(viewerIntent);
    }

    @Override
    public void onError (final Exception e) {
        // The dialog is closed on error as well, because the outer callback left it open for this
        // request.
        FirebaseCrashlytics.getInstance().recordException(e);

        // Close the dialog.
        if (outer.dialog != null && outer.dialog.isShowing()) {
            outer.dialog.dismiss();
        }

    }
}
