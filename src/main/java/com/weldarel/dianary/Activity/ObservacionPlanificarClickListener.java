package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Listener para gestionar el click del botón de planificar observación
 */

class ObservacionPlanificarClickListener extends CustomSafeClickListener {

    public final ObservacionCheckedChangeListener observacionCheckedChangeListener;

   public ObservacionPlanificarClickListener(ObservacionCheckedChangeListener observacionCheckedChangeListener){
       this.observacionCheckedChangeListener = observacionCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento planificar observación

        //Comprobamos si hay red
        boolean c = observacionCheckedChangeListener.activity.controlador.isOnlineAndServerUp(observacionCheckedChangeListener.activity);

        if (c){
            Intent i = new Intent(observacionCheckedChangeListener.activity, NewEventPlanificarEventoActivity.class);
            // Event type 4 is observation.
            i.putExtra("TIPOEVENTOID", 4L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            observacionCheckedChangeListener.activity.startActivity(i);
            observacionCheckedChangeListener.activity.finish();
        } else {
            Toasty.noInternetConnection(observacionCheckedChangeListener.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
