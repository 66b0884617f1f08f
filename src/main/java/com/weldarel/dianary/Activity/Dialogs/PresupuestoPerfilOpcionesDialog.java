/*
 * Offers the options for the hunter profile's overall budget: open the detail, hide or show
 * finance figures, edit, and delete. The constructor resolves the profile, falling back to
 * DataManager, and builds the view immediately. Which options look enabled depends on whether the
 * profile has a total budget, and which of hide or show appears depends on a flag stored through
 * DataManager. Hide and show toggle that flag and ask NewHomeActivity to refresh. Delete goes
 * through a confirmation dialog, a progress dialog and Controlador.deletePresupuesto, whose
 * success branch zeroes the profile's budget figures and persists them. The context must be a
 * NewHomeActivity for hide, show and a successful delete, because those paths cast it.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddPresupuestoActivity;
import com.weldarel.dianary.Activity.DetallePresupuestoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class PresupuestoPerfilOpcionesDialog extends Dialog {

    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private final String TAG = "PresupuestoPerfilOpcionesDialog";
    /**
     * Created when deletion is confirmed and dismissed in both callback branches; kept as a field
     * so the anonymous callback can reach it.
     */
    private ProgressDialog loadingDialog;

    public PresupuestoPerfilOpcionesDialog(PerfilCazador perfilCazador, Context context) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // A null profile is replaced by the one DataManager recovers, so the checks below always
        // read a profile object.
        if (perfilCazador != null) {
            this.perfilCazador = perfilCazador;
        } else {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }
        initFragment();
    }

    public void initFragment() {
        setContentView(R.layout.dialog_opciones_presupuesto_perfil);

        //Inflate the view
        LinearLayout verDetalle = (LinearLayout) this.findViewById(R.id.lay_dialog_presupuesto_perfil_detalle);
        LinearLayout ocultarSaldoGastos = (LinearLayout) this.findViewById(R.id.lay_dialog_presupuesto_perfil_ocultar);
        LinearLayout mostrarSaldoGastos = (LinearLayout) this.findViewById(R.id.lay_dialog_presupuesto_perfil_mostrar);
        LinearLayout editarPresupuesto = (LinearLayout) this.findViewById(R.id.lay_dialog_presupuesto_perfil_editar);
        LinearLayout borrarPresupuesto = (LinearLayout) this.findViewById(R.id.lay_dialog_presupuesto_perfil_borrar);

        // A total of exactly 0 counts as no budget. The delete path sets this total to 0f, so
        // after a deletion, reopening the dialog gives these four options the disabled style. The
        // edit option gets no style in either branch.
        if (perfilCazador.getPresupuestoImporteTotal() == 0) {

            StyleDialogOptions.setStyleDisable(verDetalle);
            StyleDialogOptions.setStyleDisable(ocultarSaldoGastos);
            StyleDialogOptions.setStyleDisable(mostrarSaldoGastos);
            StyleDialogOptions.setStyleDisable(borrarPresupuesto);

        } else {
            //Habilitamos el acceso ya que existe un presupuesto
            StyleDialogOptions.setStyleEnable(verDetalle);
            StyleDialogOptions.setStyleEnable(ocultarSaldoGastos);
            StyleDialogOptions.setStyleEnable(mostrarSaldoGastos);
            StyleDialogOptions.setStyleEnable(borrarPresupuesto);
        }
        //Info saldo/gastos
        boolean ocultarInformacion = controlador.getDataManager().getHideFinanceNumbers(context);
        // Only one of the two options stays visible. When the flag is true, the hide option is
        // removed and show remains. When it is false, the show option is removed and hide remains.
        if (ocultarInformacion) {
            ocultarSaldoGastos.setVisibility(View.GONE);
        } else {
            mostrarSaldoGastos.setVisibility(View.GONE);
        }

        //Listeners
        verDetalle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                // The permission check runs after the dialog is already dismissed; when it returns
                // false, nothing is opened.
                if (SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {
                    Intent intent = new Intent(context, DetallePresupuestoActivity.class);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing DetallePresupuestoActivity
                    // in the task forward instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                }
            }
        });

        // Stores true, then makes NewHomeActivity redraw its fragments. Because of the visibility
        // check above, the next time the dialog opens it offers the show option instead.
        ocultarSaldoGastos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                //Metemos a true y mostramos con false
                controlador.getDataManager().setHideFinanceNumbers(context, true);
                ((NewHomeActivity) context).refreshFragments();
            }
        });

        // Stores false and refreshes the same way; the next dialog offers the hide option again.
        mostrarSaldoGastos.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                //Metemos a true y mostramos con false
                controlador.getDataManager().setHideFinanceNumbers(context, false);
                ((NewHomeActivity) context).refreshFragments();
            }
        });

        editarPresupuesto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                dismiss();
                // Editing checks permission first and connectivity second. Offline, a toast is
                // shown and the method returns without opening AddPresupuestoActivity.
                if (SuscripcionMobileCustomUtil.hasPermissionDumb(context, perfilCazador, true)) {

                    if (!controlador.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(context, AddPresupuestoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    context.startActivity(intent);
                }
            }
        });

        borrarPresupuesto.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                dismiss();

                // Deletion needs the server. Offline, only a toast appears; otherwise the user
                // must confirm before any request is sent.
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }else {

                    CustomAlertDialog dialog = new CustomAlertDialog(context,
                            context.getString(R.string.text_confirmation_delete_presupuesto),
                            R.drawable.trash_w,
                            CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                            true,
                            true,
                            context.getString(R.string.dialog_borrar),
                            context.getString(R.string.dialog_cancelar));

                    dialog.show();

                    // The listeners are attached after show(); the accept handler captures the
                    // local confirmation dialog and closes it before the request starts.
                    dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            // The progress dialog is shown before the request, and each callback
                            // branch dismisses it only if it is still showing.
                            loadingDialog = CustomProgressDialog.show(context, "",context.getString(R.string.dialog_cargando_general), true);
                            controlador.deletePresupuesto(context, perfilCazador.getCazadorId(), perfilCazador.getPresupuestoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception e) {

                                    // A failed request is reported to Crashlytics and shown as an
                                    // error toast; the profile's figures are left unchanged.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.toast_delete_presupuesto_ko, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {

                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // Status 0 is treated as success. Any other status shows the
                                    // same error toast as onError and leaves the profile as it
                                    // was.
                                    if (respuesta.getStatus() == 0) {
                                        Toasty.success(context, R.string.toast_delete_presupuesto_ok, Toast.LENGTH_LONG).show();
                                        //Reset a 0 del presupuesto como método de borrar el presupuesto
                                        perfilCazador.setPresupuestoDisponible(0f);
                                        // Locally, the budget is removed by zeroing the available,
                                        // spent and total amounts. The profile is then persisted
                                        // and handed to NewHomeActivity so its fragments show the
                                        // zeroed figures.
                                        perfilCazador.setPresupuestoGastado(0f);
                                        perfilCazador.setPresupuestoImporteTotal(0f);
                                        controlador.persistirPerfilCazador(context, perfilCazador);
                                        //Refrescamos los fragments
                                        ((NewHomeActivity)context).refreshFragmentsOnPerfilCazadorUpdate(perfilCazador);
                                    } else {
                                        Toasty.error(context, R.string.toast_delete_presupuesto_ko, Toast.LENGTH_LONG).show();
                                    }

                                }
                            });
                        }
                    });
                    dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            // Cancel only closes the confirmation; no request is made.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }
}
