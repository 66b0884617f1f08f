/*
 * Opens the expenses screen for a past hunt after making sure its permissions are stored. If the
 * controller reports online with the server up, it shows a progress dialog, describes the event as
 * a one-element JSONCaceria list and serializes it through Gson. It then asks the API for active
 * permissions and leaves the storing, navigation and dialog dismissal to
 * EditCaceriaPasadaActivityCaceriaPermisosCallback. Otherwise it filters the hunter's cached
 * permissions locally against the event's attributes, saves the new matches, reloads and navigates
 * at once. The intent is built first and started exactly once on either path.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

class EditCaceriaPasadaActivityExpensesClickListener extends CustomSafeClickListener {
    public final EditCaceriaPasadaActivity activity;

    public EditCaceriaPasadaActivityExpensesClickListener(EditCaceriaPasadaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        Intent intent = new Intent(this.activity, ExpensesActivity.class);

        // The hunt id travels with the intent, and FUTURE_EVENT false marks the event as past.
        intent.putExtra("CACERIAID", EditCaceriaPasadaActivity.getCaceriaId(this.activity));
        intent.putExtra("FUTURE_EVENT", false);

        if (this.activity.controlador.isOnlineAndServerUp(this.activity)) {
            // The dialog is owned by the callback from here on, which dismisses it on both success
            // and error.
            ProgressDialog dialog = CustomProgressDialog.show(this.activity, "", this.activity.getResources().getString(R.string.dialog_cargando_general), true);

            dialog.show();

            // The request mirrors the event's own fields; the event's caceriaId fills eventoId,
            // and the start time fills desde.
            JSONCaceria caceria = new JSONCaceria();
            caceria.setEventoId(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getCaceriaId());
            caceria.setCotoId(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getCotoId());
            caceria.setDesde(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getHoraInicio());
            caceria.setOrganicaId(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getOrganicaId());
            caceria.setGrupoEmisorId(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getGrupoEmisorId());
            caceria.setOrganismoOficialId(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getOrganismoOficialId());
            caceria.setTipoCaceriaId(EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getTipoCaceriaId());

            List<JSONCaceria> caceriaList = new ArrayList<>();
            caceriaList.add(caceria);

            // The TypeToken supplies the full List<JSONCaceria> type, so Gson emits a JSON array.
            // toString() below turns it into text such as [{...}] holding a single object.
            JsonElement jsonElement = APIManager.getJSONRequest().toJsonTree(caceriaList, new EditCaceriaPasadaActivityCaceriaListToken().getType()).getAsJsonArray();

            // The request is asynchronous, so nothing follows it in this branch; navigation
            // happens only in the callback.
            this.activity.controlador.getApiManager().getPermisosActivosPorCaceria(this.activity, EditCaceriaPasadaActivity.getDataManagerFrom(this.activity).recuperarPerfilCazador(this.activity).getCazadorId(), jsonElement.toString(), new EditCaceriaPasadaActivityCaceriaPermisosCallback(this, intent, dialog));
        } else {
            // A null or empty cache skips saving and reloading, but the expenses screen still
            // opens below.
            List<Permiso> listaPermisosCache = this.activity.controlador.getDataManager().recuperarPermisosCazador(this.activity);
            if ((listaPermisosCache != null) && (!listaPermisosCache.isEmpty())) {
                if (EditCaceriaPasadaActivity.getPermissionsDB(this.activity) != null) {
                    for (Permiso permiso : listaPermisosCache) {
                        // A cached permission is saved only if filtrarPermisoCaceria accepts it
                        // for this event's start time, hunt type, coto, organica, official body
                        // and issuing group, and no row with that id exists yet for this hunt.
                        // Unlike the online path, existing rows are not cleared first.
                        if ((EditCaceriaPasadaActivity.getPermissionsDB(this.activity).filtrarPermisoCaceria(this.activity, permiso, EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getHoraInicio(), EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getTipoCaceriaId(), EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getCotoId(), EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getOrganicaId(), EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getOrganismoOficialId(), EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity).getGrupoEmisorId())) &&
                                (EditCaceriaPasadaActivity.getPermissionsDB(this.activity).getPermission(this.activity, permiso.getPermisoId(), 1L, EditCaceriaPasadaActivity.getCaceriaId(this.activity)) == null)) {
                            EditCaceriaPasadaActivity.getPermissionsDB(this.activity).savePermission(this.activity, new Permission(1L, EditCaceriaPasadaActivity.getCaceriaId(this.activity), permiso.getPermisoId(), permiso.getNombre()));
                        }
                    }
                }

                // The reload runs only when the cache had entries.
                EditCaceriaPasadaActivity.reloadPermisosFor(this.activity, EditCaceriaPasadaActivity.getDetalleEventoPasado(this.activity));
            }

            // REORDER_TO_FRONT reuses an existing ExpensesActivity instance rather than stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        }
    }
}
