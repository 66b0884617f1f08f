package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Listener para gestionar el click del botón de planificar cacería
 */

class CaceriaPlanificarClickListener extends CustomSafeClickListener {

    public final CaceriaCheckedChangeListener caceriaCheckedChangeListener;

    public CaceriaPlanificarClickListener(CaceriaCheckedChangeListener caceriaCheckedChangeListener){
        this.caceriaCheckedChangeListener = caceriaCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento planificar cacería

        //Comprobamos si hay red
        boolean c = caceriaCheckedChangeListener.activity.controlador.isOnlineAndServerUp(caceriaCheckedChangeListener.activity);

        if (c){
            Intent i = new Intent(caceriaCheckedChangeListener.activity, NewEventPlanificarEventoActivity.class);
            // Event type 1 is hunt, the same value NewEventActivity sends for hunt options.
            i.putExtra("TIPOEVENTOID", 1L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            caceriaCheckedChangeListener.activity.startActivity(i);
            // The selection screen is finished after starting the next one, so it is not left on
            // the back stack.
            caceriaCheckedChangeListener.activity.finish();
        } else {
            Toasty.noInternetConnection(caceriaCheckedChangeListener.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
