package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Listener para gestionar el click del botón de empezar otro evento diferente a cacería u observación
 */

class OtroEventoEmpezarClickListener extends CustomSafeClickListener {

    public final OtroEventoCheckedChangeListener otroEventoCheckedChangeListener;

    public OtroEventoEmpezarClickListener(OtroEventoCheckedChangeListener otroEventoCheckedChangeListener){
        this.otroEventoCheckedChangeListener = otroEventoCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento empezar otro evento que no sea sorteo u observación

            Intent i = new Intent(otroEventoCheckedChangeListener.activity, NewEventEmpezarEventoActivity.class);
            // Event type 3 is other event. Starting one does not check for a network connection.
            i.putExtra("TIPOEVENTOID", 3L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            otroEventoCheckedChangeListener.activity.startActivity(i);
            // This screen is closed after the start activity has been launched.
            otroEventoCheckedChangeListener.activity.finish();

    }
}
