/*
 * Sets the shared base-class fields on creation: controller, data manager, activity reference and
 * stored hunter profile. It sets no layout of its own.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Controlador;

public class PayActivity extends BaseActivity {

    private final static String TAG = "PayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
    }

}
