package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Listener para gestionar el click del botón de empezar cacería con código
 */

class CaceriaEmpezarConCodigoClickListener extends CustomSafeClickListener {

    public final CaceriaCheckedChangeListener caceriaCheckedChangeListener;

    public CaceriaEmpezarConCodigoClickListener(CaceriaCheckedChangeListener caceriaCheckedChangeListener){
        this.caceriaCheckedChangeListener = caceriaCheckedChangeListener;
    }

    @Override
    public void performClick(View v) {

        //Lanzamos la actividad para nuevo evento empezar cacería con código

        //Comprobamos si hay red
        boolean c = caceriaCheckedChangeListener.activity.controlador.isOnlineAndServerUp(caceriaCheckedChangeListener.activity);

        if (c){
            Intent i = new Intent(caceriaCheckedChangeListener.activity, NewEventEmpezarEventoConCodigoActivity.class);
            i.putExtra("TIPOEVENTOID", 1L);
            //Traer la actividad al frente si ya existe
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            caceriaCheckedChangeListener.activity.startActivity(i);
            // This finishes only on success. When offline, the user stays here and can try again.
            caceriaCheckedChangeListener.activity.finish();
        } else {
            Toasty.noInternetConnection(caceriaCheckedChangeListener.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
