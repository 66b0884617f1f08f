/*
 * Abstract base whose final onCreate fills the same shared fields as other screens: controller,
 * data manager, activity reference and hunter profile. Subclasses cannot override onCreate.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Controlador;

public abstract class PayActivity2 extends BaseActivity {

    private final static String TAG = "PayActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

    }

    private void onGooglePayReady(final boolean isReady) {
    }

}
