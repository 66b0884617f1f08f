/*
 * Keeps the cacería radio group in step with the observación and otro-evento groups, so that only
 * one option across the three stays chosen. On a real selection it clears the other two groups and
 * stores the option code in the activity. It then shows the matching info panel and gives the main
 * button a listener that opens the right screen with event type 1. The checks made in onCreate
 * pass through here as well, so the first option shown is set up the same way.
 */
package com.weldarel.dianary.Activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

/**
 * Clase para configurar los radiobuttons de cacería
 */

class CaceriaCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The screen whose radio buttons, option code and main button this listener changes through
     * NewEventActivity's static accessors.
     */
    public final NewEventActivity activity;

    public CaceriaCheckedChangeListener(NewEventActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // After clearCheck the group reports checkedId -1, for which findViewById returns null.
        // The isChecked test also drops calls for a button that was just unchecked.
        RadioButton rb = group.findViewById(checkedId);

        if (rb != null && rb.isChecked()){

            if (checkedId == R.id.radioButtonPlanificarCaceria){

                //Seleccionó el de planificar cacería

                NewEventActivity.getObservacionPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getObservacionEmpezarRB(activity).setChecked(false);
                // Clearing a group fires that group's own listener with -1, which the null check
                // there ignores, so the groups do not keep re-clearing one another.
                NewEventActivity.getObservacionRG(activity).clearCheck();

                NewEventActivity.getOtroEventoPlanificadoRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoEmpezarRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoRG(activity).clearCheck();

                // Code 1 equals PLANIFICAR_CACERIA. Any nonzero code lets validateData pass, while
                // 0 shows the warning.
                NewEventActivity.setOpt(activity, 1);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de planificación de cacería
                NewEventActivity.triggerShowPlanificarCaceria(activity);

                // This replaces the opt-based listener set in initViews, so from here on a click
                // goes through this listener, which first checks the network and server.
                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new CaceriaPlanificarClickListener(this));

            } else if (checkedId == R.id.radioButtonEmpezarCaceria){

                //Seleccionó el de empezar cacería

                NewEventActivity.getObservacionPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getObservacionEmpezarRB(activity).setChecked(false);
                NewEventActivity.getObservacionRG(activity).clearCheck();

                NewEventActivity.getOtroEventoPlanificadoRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoEmpezarRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoRG(activity).clearCheck();

                // Code 4 equals EMPEZAR_CACERIA. Its listener starts the screen without checking
                // the network.
                NewEventActivity.setOpt(activity, 4);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de empezar cacería
                NewEventActivity.triggerShowComenzarCaceria(activity);

                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new CaceriaEmpezarClickListener(this));


            } else if (checkedId == R.id.radioButtonEmpezarCaceriaConCodigo){

                //Seleccionó el de empezar cacería con código

                NewEventActivity.getObservacionPlanificadaRB(activity).setChecked(false);
                NewEventActivity.getObservacionEmpezarRB(activity).setChecked(false);
                NewEventActivity.getObservacionRG(activity).clearCheck();

                NewEventActivity.getOtroEventoPlanificadoRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoEmpezarRB(activity).setChecked(false);
                NewEventActivity.getOtroEventoRG(activity).clearCheck();

                // Code 5 uses the same comenzar panel as code 4. Only the button listener differs,
                // and it requires the network before starting.
                NewEventActivity.setOpt(activity, 5);

                //Escondemos el teclado
                GlobalCustomUtil.hideKeyboard(activity);

                //Mostramos la información de empezar cacería
                NewEventActivity.triggerShowComenzarCaceria(activity);

                NewEventActivity.getNewEventBTN(activity).setOnClickListener(new CaceriaEmpezarConCodigoClickListener(this));


            }

        }

    }

}
