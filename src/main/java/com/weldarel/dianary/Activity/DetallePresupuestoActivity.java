/*
 * Lists the hunter's budget lines for the current year in a RecyclerView, sorted, and adds a
 * floating button for recording an expense when there is at least one line. Two public methods do
 * the follow-up work. showAddExpense opens the expense form, optionally preset to a category.
 * showMoreInfo fetches a category's expenses and opens them in a list screen. Both first require
 * SuscripcionMobileCustomUtil.hasPermissionDumb to pass and the controller to report being online
 * with the server up, showing a toast when offline.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.DetallePresupuestoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;
import com.weldarel.dianary.Managers.Modelo.PartidasPresupuestoJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DetallePresupuestoActivity extends BaseActivity {
    private final static String TAG = "txtPresupuestoTitulo";
    private RecyclerView lvDetallePresupuesto;
    private DetallePresupuestoAdapter adapter;
    /**
     * Filled in onCreate from the stored profile; getPerfilCazador exposes it to the floating
     * button's listener.
     */
    private PerfilCazador perfilCazador;

    /**
     * After onCreate runs with a profile this is never null: a missing list is replaced by an
     * empty one before the adapter gets it.
     */
    private List<PartidasPresupuestoJSON> partidasPresupuesto;

    /**
     * Only called when there is at least one budget line. The button's tap opens the expense form
     * with no category preset, since it passes null for the budget line.
     */
    private void floatingButtonMenu() {
        // Build the floating menu button view
        ImageView iconAdd = new ImageView(this); // Create an icon
        iconAdd.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton actionButton;
        actionButton = new com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder(this)
                .setContentView(iconAdd)
                .build();
        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(final View v) {
                showAddExpense(DetallePresupuestoActivity.this, getPerfilCazador(DetallePresupuestoActivity.this), null);
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_presupuesto);

        // Inicialización y configuración del dataManager y el controlador
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        // Creación del toolbar
        setToolbarTitle(getString(R.string.DetallePresupuestoActivity_title));
        // The year comes from a calendar in GlobalCustomUtil.getTimeZone(), so around the turn of
        // the year it follows that zone rather than the device's default.
        setToolbarSubtitle(getString(R.string.DetallePresupuestoActivity_subtitle,
                String.valueOf(Calendar.getInstance(GlobalCustomUtil.getTimeZone()).get(Calendar.YEAR))));

        if (perfilCazador != null) {
            partidasPresupuesto = perfilCazador.getPartidasPresupuestoJSON();
            if (partidasPresupuesto != null) {
                // Sorted by the natural ordering of PartidasPresupuestoJSON, which therefore must
                // be Comparable.
                Collections.sort(partidasPresupuesto);
            } else {
                partidasPresupuesto = new ArrayList<>();
            }
            lvDetallePresupuesto = (RecyclerView) findViewById(R.id.lvDetallePresupuesto);

            RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(this);
            lvDetallePresupuesto.setLayoutManager(layoutManager);

            adapter = new DetallePresupuestoAdapter(this, partidasPresupuesto, perfilCazador);
            lvDetallePresupuesto.setAdapter(adapter);
            // With no lines the user sees the empty message and no floating button is built.
            if (partidasPresupuesto.size() == 0) {
                showEmptyMessage(getString(R.string.DetallePresupuestoActivity_noData));
            } else {
                floatingButtonMenu();
            }
        } else {
            // Without a stored profile the screen closes; finish() does not return, so the ad
            // setup below still runs.
            finish();
        }
        AnuncioUtil.setAnuncio(controlador, this, this, null, "gastos");
    }

    public static PerfilCazador getPerfilCazador(DetallePresupuestoActivity detallePresupuestoActivity) {
        return detallePresupuestoActivity.perfilCazador;
    }

    /**
     * The permission check runs before the connectivity check, so a user without permission is
     * never told they are offline.
     */
    public void showAddExpense(final Context context, final PerfilCazador perfilCazador, final PartidasPresupuestoJSON partidasPresupuesto) {
        final Controlador controlador = Controlador.getInstance();

        if (SuscripcionMobileCustomUtil.hasPermissionDumb(this, perfilCazador, true)) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, AddGastoActivity.class);
                // A null budget line opens the form without category extras. Otherwise its id and
                // name are sent under "categoriaId" and "categoria".
                if (partidasPresupuesto != null) {
                    intent.putExtra("categoriaId", partidasPresupuesto.getCategoriaIngresoGastoId());
                    intent.putExtra("categoria", partidasPresupuesto.getCategoriaIngresoGastoNombre());
                }
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running AddGastoActivity
                // forward in its task instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        }
    }

    public void showMoreInfo(final Context context, final PerfilCazador perfilCazador, final PartidasPresupuestoJSON partidasPresupuesto) {
        final Controlador controlador = Controlador.getInstance();
        // Assigned exactly once below, before the anonymous callback captures it, which keeps it
        // effectively final.
        ProgressDialog dialog;

        if (SuscripcionMobileCustomUtil.hasPermissionDumb(this, perfilCazador, true)) {
            if (!controlador.isOnlineAndServerUp(context)) {
                Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            } else {
                // partidasPresupuesto must not be null here. Only a positive accumulated amount
                // triggers a request. For example, an amount of 0 shows the toast_sin_gastos
                // warning and contacts no server.
                if (partidasPresupuesto.getComulatedImporte() > 0) {
                    dialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                    dialog.show();
                    controlador.getGastosByCategoria(context, perfilCazador.getCazadorId(), partidasPresupuesto.getCategoriaIngresoGastoId(), new GastoJSONCallback() {
                        // On failure the exception is reported and the dialog closed; nothing else
                        // is shown.
                        public void onError(Exception exception) {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            if (dialog != null && dialog.isShowing()) {
                                if (!DetallePresupuestoActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onGastoRecibido(GastoResponse gastoResponse) {
                            if (dialog != null && dialog.isShowing()) {
                                if (!DetallePresupuestoActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        }

                        public void onGastosRecibido(List<GastoJSON> gastos) {
                            if (dialog != null && dialog.isShowing()) {
                                if (!DetallePresupuestoActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                            // The list is copied into an ArrayList because that concrete type is
                            // Serializable for putExtra; gastos must not be null for the copy.
                            ArrayList<GastoJSON> gastosList = new ArrayList<>(gastos);
                            Intent intent = new Intent(context, GastosByCategoriaActivity.class);
                            intent.putExtra("servicio_gastos", gastosList);
                            // The category id and name are forwarded under the same keys
                            // showAddExpense uses.
                            intent.putExtra("categoriaId", partidasPresupuesto.getCategoriaIngresoGastoId());
                            intent.putExtra("categoria", partidasPresupuesto.getCategoriaIngresoGastoNombre());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    Toasty.warning(context, R.string.toast_sin_gastos, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
