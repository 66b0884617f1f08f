package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Listener para gestionar el click del botón de empezar evento
 */

class CaceriaEmpezarClickListener extends CustomSafeClickListener {

    public final CaceriaCheckedChangeListener caceriaCheckedChangeListener;

    public CaceriaEmpezarClickListener(CaceriaCheckedChangeListener caceriaCheckedChangeListener){
        this.caceriaCheckedChangeListener = caceriaCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento empezar cacería

            Intent i = new Intent(caceriaCheckedChangeListener.activity, NewEventEmpezarEventoActivity.class);
            // Starting a hunt skips the online check that the planning and with-code flows
            // require.
            i.putExtra("TIPOEVENTOID", 1L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            caceriaCheckedChangeListener.activity.startActivity(i);
            // The selection screen is closed once the next activity has been started.
            caceriaCheckedChangeListener.activity.finish();

    }

}
