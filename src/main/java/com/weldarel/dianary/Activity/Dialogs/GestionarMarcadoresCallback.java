/*
 * Handles the markers list that GestionarMarcadoresClickListener requests for a coto. For a
 * non-empty list it may start a background save of all received markers to the local database. It
 * then counts the current hunter's own markers by state and either opens
 * GestionarMarcadoresActivity with those counts or warns when the hunter owns none. A null or
 * empty list, and an error, both end with a toast. Every path dismisses the owner's loading
 * dialog, which the click listener created before the request.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.GestionarMarcadoresActivity;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresCallback;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Iterator;
import java.util.List;

class GestionarMarcadoresCallback implements MarcadoresCallback {
    private final GestionarMarcadoresClickListener listener;
    GestionarMarcadoresCallback(GestionarMarcadoresClickListener gestionarMarcadoresClickListener) {
        this.listener = gestionarMarcadoresClickListener;
    }

    @Override
    public void onError(Exception exception) {
        // The loading dialog lives on the owner dialog, so it is fetched through the getter and
        // may be null if it was never set.
        if (this.listener.owner.getLoadingDialog() != null && this.listener.owner.getLoadingDialog().isShowing()) {
            this.listener.owner.getLoadingDialog().dismiss();
        }
        Toasty.error(this.listener.owner.getHostContext(), R.string.CotosOpcionesDialog_errorGestionarMarcadores, Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(exception);
    }

    @Override
    public void onMarcadoresRecibidos(List<MarcadorAntiguo> listMarcadores) {
        // Only markers whose cazadorId equals the current profile's are counted, and the
        // categories overlap, so one marker can add to several counters. Example: one own marker
        // that is favourite and deactivated, one own active marker shared by code, and one marker
        // from another hunter give total 2, favourites 1, active 1, code 1, friends 0 and groups
        // 0.
        int MarcadoresTotal = 0;
        int MarcadoresFavoritos = 0;
        int MarcadoresActivos = 0;
        int MarcadoresCompartidosAmigos = 0;
        int MarcadoresCompartidosGrupos = 0;
        int MarcadoresCompartidosCodigo = 0;
        if (listMarcadores != null && listMarcadores.size() > 0) {
            // Every received marker is handed to the executor, not only the hunter's own ones, and
            // SaveMarcadoresDbCallback ignores the save result.
            SaveMarcadoresOnDBExecutor save = new SaveMarcadoresOnDBExecutor(this.listener.owner.getControlador(), this.listener.owner.getHostContext(), listMarcadores, false, false, this.listener.owner.getCoto().getCotoId(), 0L, 0L, 0L, new SaveMarcadoresDbCallback());
            // While the executor's static RUNNING flag is set, this executor is built but never
            // executed, so this batch is not written by this call.
            boolean dbRunning = SaveMarcadoresOnDBExecutor.RUNNING;
            if (!dbRunning) {
                save.execute();
            }
            if (!listMarcadores.isEmpty()) {
                Iterator it = listMarcadores.iterator();
                while (it.hasNext()) {
                    MarcadorAntiguo marcadorAntiguo = (MarcadorAntiguo) it.next();
                    // Only the current hunter's own markers are counted
                    if (marcadorAntiguo.getCazadorId() == this.listener.owner.getPerfilCazador().getCazadorId()) {
                        if (marcadorAntiguo.isFavorita()) {
                            MarcadoresFavoritos++;
                        }
                        if (!marcadorAntiguo.isDesactivado()) {
                            MarcadoresActivos++;
                        }
                        if (marcadorAntiguo.isSharableFriend()) {
                            MarcadoresCompartidosAmigos++;
                        }
                        if (marcadorAntiguo.isSharableGroup()) {
                            MarcadoresCompartidosGrupos++;
                        }
                        if (marcadorAntiguo.isSharableCode()) {
                            MarcadoresCompartidosCodigo++;
                        }
                        MarcadoresTotal++;
                    }
                }
            }
            // A list holding only other hunters' markers gives a total of 0 and leads to the same
            // warning as an empty list.
            if (MarcadoresTotal > 0) {
                Intent iC = new Intent(this.listener.owner.getHostContext(), GestionarMarcadoresActivity.class);
                iC.putExtra("coto_id", this.listener.owner.getCoto().getCotoId());
                iC.putExtra(GestionarMarcadoresActivity.COTO_NAME, this.listener.owner.getCoto().getNombre());
                iC.putExtra("mancha_id", 0);
                iC.putExtra(GestionarMarcadoresActivity.MARCADORES_TOTAL, MarcadoresTotal);
                iC.putExtra(GestionarMarcadoresActivity.MARCADORES_FAVORITOS, MarcadoresFavoritos);
                iC.putExtra(GestionarMarcadoresActivity.MARCADORES_ACTIVOS, MarcadoresActivos);
                iC.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_AMIGOS, MarcadoresCompartidosAmigos);
                iC.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_GRUPOS, MarcadoresCompartidosGrupos);
                iC.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_CODIGO, MarcadoresCompartidosCodigo);
                iC.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The counts travel as intent extras, so the opened activity receives these
                // numbers rather than the marker list itself.
                this.listener.owner.getHostContext().startActivity(iC);
            } else {
                Toasty.warning(this.listener.owner.getHostContext(), R.string.opcion_no_disponible_marcadores_coto, Toast.LENGTH_LONG).show();
            }
            // Dismissed after the activity starts or the warning appears, and before returning so
            // the empty-list branch below does not run.
            if (this.listener.owner.getLoadingDialog() != null && this.listener.owner.getLoadingDialog().isShowing()) {
                this.listener.owner.getLoadingDialog().dismiss();
            }
            return;
        }
        // A null or empty list gets the same warning, with no save started.
        Toasty.warning(this.listener.owner.getHostContext(), R.string.opcion_no_disponible_marcadores_coto, Toast.LENGTH_LONG).show();
        if (this.listener.owner.getLoadingDialog() != null && this.listener.owner.getLoadingDialog().isShowing()) {
            this.listener.owner.getLoadingDialog().dismiss();
        }
    }
}
