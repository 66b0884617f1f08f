package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Listener para gestionar el click del botón de planificar otro evento
 */

class OtroEventoPlanificarClickListener extends CustomSafeClickListener {

    public final OtroEventoCheckedChangeListener otroEventoCheckedChangeListener;

    public OtroEventoPlanificarClickListener(OtroEventoCheckedChangeListener otroEventoCheckedChangeListener){
        this.otroEventoCheckedChangeListener = otroEventoCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento planificar otro evento

        //Comprobamos si hay red
        boolean c = otroEventoCheckedChangeListener.activity.controlador.isOnlineAndServerUp(otroEventoCheckedChangeListener.activity);

        if (c){
            Intent i = new Intent(otroEventoCheckedChangeListener.activity, NewEventPlanificarEventoActivity.class);
            // Event type 3 is other event.
            i.putExtra("TIPOEVENTOID", 3L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            otroEventoCheckedChangeListener.activity.startActivity(i);
            otroEventoCheckedChangeListener.activity.finish();
        } else {
            Toasty.noInternetConnection(otroEventoCheckedChangeListener.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
