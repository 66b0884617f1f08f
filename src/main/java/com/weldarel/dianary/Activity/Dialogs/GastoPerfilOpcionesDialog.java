/*
 * Shows a small options dialog for the hunter's expense section, with four choices: see expenses,
 * add an expense, hide finance numbers or show them. The constructor picks a profile, either the
 * one passed in or the stored one, and then builds the view. Only one of the hide and show choices
 * is visible, chosen by the stored flag. Every choice closes the dialog first. The two navigation
 * choices then pass a subscription check and a connectivity check before starting an activity. The
 * hide and show choices save the flag and ask the host activity to refresh its fragments.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldarel.dianary.Activity.AddGastoActivity;
import com.weldarel.dianary.Activity.FiltroGastosByFechaActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class GastoPerfilOpcionesDialog extends Dialog {

    private final String TAG = "GastoPerfilOpcionesDialog";

    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private long cazadorId;

    private ProgressDialog loadingDialog;

    public GastoPerfilOpcionesDialog(PerfilCazador perfilCazador, Context context) {
        super(context);

        this.context = context;

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        // A null profile is allowed here; the profile stored by the data manager is used instead.
        if (perfilCazador != null)
            this.perfilCazador = perfilCazador;
        else
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Read from whichever profile was chosen above, so it never comes from the null argument.
        cazadorId = this.perfilCazador.getCazadorId();

        initFragment();
    }

    public void initFragment() {

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.dialog_opciones_gasto_perfil);

        LinearLayout layVerGastos = (LinearLayout) findViewById(R.id.lay_dialog_gasto_perfil_ver_gastos);
        LinearLayout layOcultar = (LinearLayout) findViewById(R.id.lay_dialog_gasto_perfil_ocultar);
        LinearLayout layMostrar = (LinearLayout) findViewById(R.id.lay_dialog_gasto_perfil_mostrar);
        LinearLayout layAddGasto = (LinearLayout) findViewById(R.id.lay_dialog_gasto_perfil_add_gasto);

        final Controlador controladorInstance = Controlador.getInstance();

        // Only the option that flips the current state stays visible. For example, if the stored
        // flag is true, numbers are hidden, so "ocultar" is removed and only "mostrar" is offered.
        if (controladorInstance.getDataManager().getHideFinanceNumbers(context))
            layOcultar.setVisibility(View.GONE);
        else
            layMostrar.setVisibility(View.GONE);

        layVerGastos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                // Dismissing before the checks means the dialog closes even when the subscription
                // or connectivity check stops the action.
                dismiss();

                // Sin permiso de suscripción no continúa
                if (SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    // When offline or the server is down, only a toast is shown and no screen is
                    // opened.
                    if (!controladorInstance.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intentGastosCazador = new Intent(context, FiltroGastosByFechaActivity.class);
                        // REORDER_TO_FRONT brings an existing instance of the activity to the
                        // front instead of stacking a new one.
                        intentGastosCazador.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGastosCazador);
                    }
                }

            }
        });

        layOcultar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                dismiss();

                // The flag is saved before the refresh so the refreshed fragments read the new
                // value; the cast requires the dialog to be created with a NewHomeActivity
                // context.
                controladorInstance.getDataManager().setHideFinanceNumbers(context, true);
                ((NewHomeActivity) context).refreshFragments();
            }
        });

        layMostrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                dismiss();

                // Same flow as hiding, saving false so the numbers are shown again.
                controladorInstance.getDataManager().setHideFinanceNumbers(context, false);
                ((NewHomeActivity) context).refreshFragments();
            }
        });

        layAddGasto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {

                dismiss();

                // Sin permiso de suscripción no continúa
                if (SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    if (!controladorInstance.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // startActivity only queues the launch, so this progress dialog covers
                        // just the span until that call returns.
                        Dialog customProgressDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        customProgressDialog.show();

                        // Va a añadir gasto:
                        Intent intentGastoAdd = new Intent(context, AddGastoActivity.class);
                        intentGastoAdd.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentGastoAdd);

                        // The isShowing guard avoids dismissing a dialog that is already closed.
                        if (customProgressDialog.isShowing())
                            customProgressDialog.dismiss();
                    }
                }
            }
        });
    }
}
