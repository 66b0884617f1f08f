/*
 * Opens the preferences screen from the given alert dialog. It closes the dialog, shows a loading
 * dialog and fetches the current hunter's preferences. On success it stores lastShowTime as the
 * last time the preferences dialog was shown, launches PreferenciasActivity for a result and
 * dismisses the loading dialog. On failure it shows a generic error toast, dismisses the dialog
 * and records the exception.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.PreferenciasCallback;
import com.weldarel.dianary.Managers.Modelo.Preferencias;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class PreferenciasClickListener extends CustomSafeClickListener {

    private final NewHomeActivity activity;
    private final CustomAlertDialog alertDialog;
    /**
     * Timestamp supplied by whoever creates this listener; it is written to preferences only after
     * a successful fetch, so a failed request leaves the stored value unchanged.
     */
    private final long lastShowTime;

    public PreferenciasClickListener(NewHomeActivity activity, CustomAlertDialog alertDialog, long lastShowTime) {
        this.activity = activity;
        this.alertDialog = alertDialog;
        this.lastShowTime = lastShowTime;
    }

    @Override
    public void performClick(View view) {
        if(alertDialog != null && alertDialog.isShowing() && !activity.isFinishing()){
            alertDialog.dismiss();
        }
        String strTitle = "";
        String strMessage = activity.getResources().getString(R.string.dialog_cargando_general);

        final ProgressDialog progressDialog = CustomProgressDialog.show(activity, strTitle, strMessage, true);
        if(!activity.isFinishing()){
            progressDialog.show();
        }

        // Uses the id of the locally stored hunter profile, which must exist at click time.
        long id_user = activity.controlador.getDataManager().recuperarPerfilCazador(activity).getCazadorId();
        PreferenciasCallback callback = new PreferenciasCallback() {
            @Override
            public void onError(Exception exception) {
                Toasty.error(activity, R.string.error_generic, Toast.LENGTH_LONG).show();

                if(progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()){
                    progressDialog.dismiss();
                }
                FirebaseCrashlytics.getInstance().recordException(exception);
            }

            @Override
            public void onPreferenciasRecibidas(Preferencias preferencias) {
                NewHomeActivity.getPrefsManager(activity).setLastShowDialogPreferences(activity, lastShowTime);

                Intent intent_preferencias = new Intent(activity, PreferenciasActivity.class);
                intent_preferencias.putExtra("servicio_preferencias", preferencias);
                intent_preferencias.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 3 identifies this result when PreferenciasActivity returns to
                // NewHomeActivity.
                activity.startActivityForResult(intent_preferencias, 3);

                // The dialog is dismissed after startActivityForResult, so it stays up until the
                // new screen has been requested.
                if(progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()){
                    progressDialog.dismiss();
                }
            }
        };

        //Aquí recuperamos las preferencias
        activity.controlador.getPreferenciasCazador(activity, id_user, callback);
    }
}
