/*
 * Keeps the otro-evento radio group in step with the cacería and observación groups, so only one
 * option across the three stays chosen. On a real selection it clears the other groups and stores
 * option code 3 or 7. It then shows the matching panel and sets a button listener that opens the
 * planning or starting screen with event type 3.
 */
package com.weldarel.dianary.Activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Clase para configurar los radiobuttons de otro evento
 */

class OtroEventoCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The screen whose views and option code are changed through its static accessors.
     */
    public final NewEventActivity activity;

    public OtroEventoCheckedChangeListener(NewEventActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A checkedId of -1 after clearCheck gives null here. A button reported while being
        // unchecked fails isChecked, so neither case changes the screen.
        RadioButton rb = group.findViewById(checkedId);

        if (rb != null && rb.isChecked()){

            if (checkedId == R.id.radioButtonPlanificarOtroEvento){

                //Seleccionó el de planificar evento de otro evento

                NewEventActivity.getCaceriaPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarConCodigoRB(activity).setChecked(false);
                // The cacería group has three buttons, so its con-código option is cleared here as
                // well.
                NewEventActivity.getCaceriaRG(activity).clearCheck();

                NewEventActivity.getObservacionPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getObservacionEmpezarRB(activity).setChecked(false);
                NewEventActivity.getObservacionRG(activity).clearCheck();

                // Code 3 equals PLANIFICAR_OTRO_EVENTO.
                NewEventActivity.setOpt(activity, 3);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de planificar evento de otro evento
                NewEventActivity.triggerShowPlanificarOtroEvento(activity);

                // Planning needs isOnlineAndServerUp to be true. Otherwise the click only shows
                // the offline toast and the screen stays open.
                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new OtroEventoPlanificarClickListener(this));

            } else if (checkedId == R.id.radioButtonEmpezarOtroEvento){

                //Seleccionó el de empezar evento de otro evento

                NewEventActivity.getCaceriaPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarConCodigoRB(activity).setChecked(false);
                NewEventActivity.getCaceriaRG(activity).clearCheck();

                NewEventActivity.getObservacionPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getObservacionEmpezarRB(activity).setChecked(false);
                NewEventActivity.getObservacionRG(activity).clearCheck();


                // Code 7 equals EMPEZAR_OTRO_EVENTO.
                NewEventActivity.setOpt(activity, 7);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de empezar un evento de otro evento
                NewEventActivity.triggerShowComenzarOtroEvento(activity);

                // The starting listener opens its screen without checking the network, then closes
                // this one.
                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new OtroEventoEmpezarClickListener(this));


            }

        }

    }
}
