/*
 * Keeps the observación radio group in step with the cacería and otro-evento groups, so only one
 * option across the three stays chosen. On a real selection it unchecks the other groups and
 * stores option code 2 or 6. It then shows the matching panel and installs a button listener that
 * opens the planning or starting screen with event type 4.
 */
package com.weldarel.dianary.Activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Clase para configurar los radiobuttons de observación
 */

class ObservacionCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The screen whose views and option code are changed through its static accessors.
     */
    public final NewEventActivity activity;

    public ObservacionCheckedChangeListener(NewEventActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // A checkedId of -1 after clearCheck gives null here. A button reported while being
        // unchecked fails isChecked, so neither case changes the screen.
        RadioButton rb = group.findViewById(checkedId);

        if (rb != null && rb.isChecked()){

            if (checkedId == R.id.radioButtonPlanificarObservacion){

                //Seleccionó el de planificar evento de observación

                NewEventActivity.getCaceriaPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarConCodigoRB(activity).setChecked(false);
                // All three cacería buttons are unchecked, including the con-código one, before
                // the group itself is cleared.
                NewEventActivity.getCaceriaRG(activity).clearCheck();

                NewEventActivity.getOtroEventoPlanificadoRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoEmpezarRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoRG(activity).clearCheck();

                // Code 2 equals PLANIFICAR_OBSERVACION.
                NewEventActivity.setOpt(activity, 2);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de planificar evento de observación
                NewEventActivity.triggerShowPlanificarObservacion(activity);

                // This replaces any earlier button listener. Planning goes ahead only when
                // isOnlineAndServerUp is true, and otherwise a toast is shown.
                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new ObservacionPlanificarClickListener(this));

            } else if (checkedId == R.id.radioButtonEmpezarObservacion){

                //Seleccionó el de empezar evento de observación

                NewEventActivity.getCaceriaPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarRB(activity).setChecked(false);
                NewEventActivity.getCaceriaEmpezarConCodigoRB(activity).setChecked(false);
                NewEventActivity.getCaceriaRG(activity).clearCheck();

                NewEventActivity.getOtroEventoPlanificadoRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoEmpezarRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoRG(activity).clearCheck();


                // Code 6 equals EMPEZAR_OBSERVACION.
                NewEventActivity.setOpt(activity, 6);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de empezar un evento de observación
                NewEventActivity.triggerShowComenzarObservacion(activity);

                // Starting an observación opens its screen without checking the network, then
                // closes this screen.
                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new ObservacionEmpezarClickListener(this));


            }

        }

    }
}
