/*
 * Receives the coto's marker list fetched by UltimoCotoMarcadoresClickListener and turns it into
 * screen navigation. A non-empty list starts a background save and opens
 * GestionarMarcadoresActivity with counts of the current cazador's markers as extras. A null or
 * empty list only shows a warning. The context, manager, coto and cazador are all read through the
 * listener's dialog. The progress dialog the listener opened is dismissed on the success, empty
 * and error paths.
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

import java.util.List;

class  UltimoCotoMarcadoresCallback implements MarcadoresCallback {

    /**
     * Gives access to the originating dialog, the only source of the context, manager and progress
     * dialog used here.
     */
    private final UltimoCotoMarcadoresClickListener listener;

    public UltimoCotoMarcadoresCallback(UltimoCotoMarcadoresClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {
        // Null and empty lists both take the warning branch, so the save and navigation below only
        // run with at least one marker.
        if (marcadores != null && marcadores.size() > 0){

            SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(listener.dialog.getManager(),
                    listener.dialog.getContext(), marcadores, false, false,
                    listener.dialog.getCoto().getCotoId(), 0, 0,
                    0, null);

            // The save is skipped while the static RUNNING flag is set, so a second fetch does not
            // start an overlapping save; navigation still happens either way.
            if (! SaveMarcadoresOnDBExecutor.RUNNING ){
                saveMarcadoresOnDBExecutor.execute();
            }

            int cantidadTotal  = 0;
            int cantidadFavoritos = 0;
            int marcadoresActivos = 0;
            int marcadoresCompartidosAmigos = 0;
            int marcadoresCompartidosGrupos = 0;
            int marcadoresCompartidosCodigo = 0;

            Intent startGestionarMarcadores = new Intent(listener.dialog.getContext(), GestionarMarcadoresActivity.class);
            startGestionarMarcadores.putExtra("coto_id", listener.dialog.getCoto().getCotoId());
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.COTO_NAME, listener.dialog.getCoto().getNombre());
            startGestionarMarcadores.putExtra("mancha_id", 0);

            if (!marcadores.isEmpty()){

                // Only markers whose cazador id matches the dialog's cazador are counted. For
                // example, with three markers of which two belong to this cazador, one favorite
                // and one deactivated, the total is 2, favoritos 1 and activos 1.
                for (MarcadorAntiguo marcador : marcadores) {
                    if (marcador.getCazadorId() == listener.dialog.getCazador().getCazadorId() ){
                        if (marcador.isFavorita()) cantidadFavoritos++;
                        if (!marcador.isDesactivado()) marcadoresActivos++;
                        if (marcador.isSharableFriend()) marcadoresCompartidosAmigos++;
                        if (marcador.isSharableGroup()) marcadoresCompartidosGrupos++;
                        if (marcador.isSharableCode()) marcadoresCompartidosCodigo++;
                        cantidadTotal++;
                    }
                }
            }
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.MARCADORES_TOTAL,cantidadTotal);
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.MARCADORES_FAVORITOS,cantidadFavoritos);
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.MARCADORES_ACTIVOS,marcadoresActivos);
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_AMIGOS,marcadoresCompartidosAmigos);
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_GRUPOS,marcadoresCompartidosGrupos);
            startGestionarMarcadores.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_CODIGO,marcadoresCompartidosCodigo);
            // Brings an existing GestionarMarcadoresActivity forward instead of stacking a new
            // copy.
            startGestionarMarcadores.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            listener.dialog.getContext().startActivity(startGestionarMarcadores);
            if (listener.dialog.getProgressDialog() != null && listener.dialog.getProgressDialog().isShowing()) listener.dialog.getProgressDialog().dismiss();
        }else{
            //no hay marcadores
            Toasty.warning(listener.dialog.getContext(), R.string.opcion_no_disponible_marcadores_coto, Toast.LENGTH_LONG).show();
            if (listener.dialog.getProgressDialog() != null && listener.dialog.getProgressDialog().isShowing()) listener.dialog.getProgressDialog().dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // The progress dialog is closed before the error toast, and the exception is reported to
        // Crashlytics.
        if (listener.dialog.getProgressDialog() != null && listener.dialog.getProgressDialog().isShowing()) listener.dialog.getProgressDialog().dismiss();
        Toasty.error(listener.dialog.getContext(),R.string.CotosOpcionesDialog_errorGestionarMarcadores,Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
