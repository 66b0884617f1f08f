/*
 * Opens the hunter's documentation screen from the map menu. When the device is offline or the
 * server is down, it uses the documentation stored locally, or shows a toast if nothing is stored.
 * Otherwise it shows a progress dialog and asks the server for the list.
 * MapsActivityDocumentacionCallback then opens the screen, dismisses the dialog and closes the
 * menu.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class MapsActivityDocumentacionClickListener extends CustomSafeClickListener {
    public final MapsActivity activity;

    public MapsActivityDocumentacionClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // The offline path closes the menu buttons itself and returns early, because no callback
        // will run to do it.
        if (!activity.controlador3.isOnlineAndServerUp(activity)) {
            List<Documentacion> documentacion = activity.dataManager.recuperarDocumentacionCazador(activity);
            if (documentacion != null) {
                // Copied into an ArrayList so the list can be sent as a Serializable extra, the
                // same as the online path does.
                ArrayList<Documentacion> doc = new ArrayList<>(documentacion);
                Intent intent = new Intent(Objects.requireNonNull(activity), DocumentacionActivity.class);
                intent.putExtra("servicio_documentacion", doc);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } else {
                // Shown only when there is neither a connection nor a cached copy; the menu still
                // closes below.
                Toasty.syncProblem(activity, R.string.no_internet_and_no_cache, Toast.LENGTH_LONG).show();
            }
            MapsActivity.forwardCloseMenuButtonsMap(activity);
            return;
        }
        ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
        if (!activity.isFinishing()) {
            progressDialog.show();
        }
        // The hunter id comes from the in-memory profile, and the true flag is passed as given.
        activity.controlador3.getDocumentacion(activity.perfilCazador2.getCazadorId(), true, activity, new MapsActivityDocumentacionCallback(this, progressDialog));
    }
}
