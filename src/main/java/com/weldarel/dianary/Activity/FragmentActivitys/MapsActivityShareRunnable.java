/*
 * Starts the group fetch for sharing straight away, with no confirmation dialog and no
 * connectivity check. It creates a loading dialog and hands it to MapsActivityShareGruposCallback,
 * which closes it and opens the sharing screen.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

class MapsActivityShareRunnable implements Runnable {

    public final MapsActivity activity;

    public MapsActivityShareRunnable(MapsActivity mapsactivity)
    {
        activity = mapsactivity;
    }

    @Override
    public void run()
    {
        // While the activity is finishing, nothing is created or requested.
        if (!activity.isFinishing())
        {
            ProgressDialog progressDialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(activity, R.string.dialog_cargando_general, activity, "", true);
            Controlador controlador3 = activity.controlador3;
            controlador3.getListaGrupos(controlador3.getDataManager().recuperarPerfilCazador(activity).getCazadorId(), false, activity, new MapsActivityShareGruposCallback(this, progressDialog));
        }
    }
}
