package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Listener para gestionar el click del botón de empezar evento de observación
 */

class ObservacionEmpezarClickListener extends CustomSafeClickListener {

    public final ObservacionCheckedChangeListener observacionCheckedChangeListener;

    public ObservacionEmpezarClickListener(ObservacionCheckedChangeListener observacionCheckedChangeListener){
        this.observacionCheckedChangeListener = observacionCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento empezar observación

            Intent i = new Intent(observacionCheckedChangeListener.activity, NewEventEmpezarEventoActivity.class);
            // Event type 4 is observation. Starting one does not check for a network connection.
            i.putExtra("TIPOEVENTOID", 4L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            observacionCheckedChangeListener.activity.startActivity(i);
            observacionCheckedChangeListener.activity.finish();

    }
}
