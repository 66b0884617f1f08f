/*
 * Handles the manage-markers row of the mancha options. After closing the options it needs the
 * green plan, then a reachable server. It keeps a spinner on the options dialog through its static
 * accessors so cerrarCarga can close it later from the async callback. It fetches the hunter's
 * markers for the whole coto, counts only those of this hunter in this mancha, and warns when
 * there are none. Otherwise it opens GestionarMarcadoresActivity with the counts.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.GestionarMarcadoresActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresCallback;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * The mancha options' manage-markers row (green plan, online): loads the coto's markers, counts the
 * hunter's own ones in this mancha and opens GestionarMarcadoresActivity for the mancha.
 */
class ManchasOpcionesDialogGestionarMarcadoresListener extends CustomSafeClickListener {
    final ManchasOpcionesDialog dialog;
    final Controlador controlador;

    ManchasOpcionesDialogGestionarMarcadoresListener(ManchasOpcionesDialog dialog, Controlador controlador) {
        this.dialog = dialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        dialog.dismiss();
        // These are copied into final locals before the async call, so the anonymous callback
        // keeps using the values from the moment of the click.
        final Context context = ManchasOpcionesDialog.getHostContext(dialog);
        final Mancha mancha = ManchasOpcionesDialog.getMancha(dialog);
        final long cazadorId = ManchasOpcionesDialog.getPerfilCazador(dialog).getCazadorId();
        // Here the plan check comes before the connectivity check, the opposite order from
        // EventoWeatherClickListener.
        if (!SuscripcionMobileCustomUtil.hasPermissionVerde(context, ManchasOpcionesDialog.getPerfilCazador(dialog), true)) {
            return;
        }
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner is stored on the options dialog rather than in a local. Both callback paths
        // close it through cerrarCarga.
        ManchasOpcionesDialog.setLoadingDialog(dialog, CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true));
        // The request covers the whole coto. Its id is the last argument, after the callback.
        controlador.getApiManager().getMarcadoresAntiguos(context, cazadorId, new MarcadoresCallback() {
            @Override
            public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {
                // The counters are independent. A marker that is a favorite, active, and shared
                // with friends and by code adds 1 each to total, favoritos, activos, amigos and
                // codigo.
                int total = 0, favoritos = 0, activos = 0, amigos = 0, grupos = 0, codigo = 0;
                // A null list counts as empty, so it ends in the no-markers warning.
                if (marcadores != null) {
                    for (MarcadorAntiguo m : marcadores) {
                        // Markers of other hunters, and markers in other manchas of the same coto,
                        // are skipped and not counted anywhere.
                        if (m.getCazadorId() != cazadorId || m.getManchaId() != mancha.getManchaId()) continue;
                        if (m.isFavorita()) favoritos++;
                        // activos counts markers whose desactivado flag is false.
                        if (!m.isDesactivado()) activos++;
                        if (m.isSharableFriend()) amigos++;
                        if (m.isSharableGroup()) grupos++;
                        if (m.isSharableCode()) codigo++;
                        total++;
                    }
                }
                // The spinner is closed before either outcome, so the warning toast and the new
                // screen both appear without it.
                cerrarCarga();
                // When total is zero no screen opens. Since every counted marker increments total,
                // the other counters are zero here as well.
                if (total == 0) {
                    Toasty.warning(context, R.string.toast_no_markers_mancha, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent i = new Intent(context, GestionarMarcadoresActivity.class);
                i.putExtra(GestionarMarcadoresActivity.COTO_ID, mancha.getCotoId());
                // The value sent under COTO_NAME is the mancha's own name.
                i.putExtra(GestionarMarcadoresActivity.COTO_NAME, mancha.getNombre());
                i.putExtra(GestionarMarcadoresActivity.MANCHA_ID, mancha.getManchaId());
                i.putExtra(GestionarMarcadoresActivity.MARCADORES_TOTAL, total);
                i.putExtra(GestionarMarcadoresActivity.MARCADORES_FAVORITOS, favoritos);
                i.putExtra(GestionarMarcadoresActivity.MARCADORES_ACTIVOS, activos);
                i.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_AMIGOS, amigos);
                i.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_GRUPOS, grupos);
                i.putExtra(GestionarMarcadoresActivity.MARCADORES_COMPARTIDOS_CODIGO, codigo);
                // REORDER_TO_FRONT brings an existing GestionarMarcadoresActivity instance forward
                // instead of stacking a new one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(i);
            }

            @Override
            public void onError(Exception e) {
                // On failure the spinner closes, a short error toast shows, and the exception goes
                // to Crashlytics.
                cerrarCarga();
                Toasty.error(context, R.string.CotosOpcionesDialog_errorGestionarMarcadores, Toast.LENGTH_SHORT).show();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }, mancha.getCotoId());
    }

    /**
     * Reads the stored spinner through the accessor. A null spinner, or one no longer showing, is
     * left alone.
     */
    private void cerrarCarga() {
        if (ManchasOpcionesDialog.getLoadingDialog(dialog) != null && ManchasOpcionesDialog.getLoadingDialog(dialog).isShowing()) {
            ManchasOpcionesDialog.getLoadingDialog(dialog).dismiss();
        }
    }
}
