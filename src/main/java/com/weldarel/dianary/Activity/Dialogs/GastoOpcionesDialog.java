/*
 * Shows a popup with edit and delete options for one expense entry and routes each choice. Editing
 * opens the expense form with the entry after an online check. Deleting asks for confirmation in a
 * CustomAlertDialog and calls the server through the Controlador singleton. On success it flags
 * the PerfilCazador profile for a server sync, saves it and moves to the splash screen. Entries
 * added automatically show delete as disabled, and tapping it only gives a warning toast.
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
import com.weldarel.dianary.Activity.AddGastoActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class GastoOpcionesDialog extends Dialog {

    private final String TAG = "GastoOpcionesDialog";
    private Context context;
    private GastoJSON gasto;
    /**
     * Owner id sent with the delete request; it comes from the caller, not from the stored
     * profile.
     */
    private long cazadorId;
    /**
     * Kept as a field so both branches of the edit handler dismiss the same instance; each later
     * tap replaces it.
     */
    private ProgressDialog loadingDialog;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    public GastoOpcionesDialog(GastoJSON gasto, long cazadorId, Context activity) {
        super(activity);
        this.context = activity;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.gasto = gasto;
        this.cazadorId = cazadorId;
        this.initFragment();
    }

    public void initFragment() {
        this.setContentView(R.layout.dialog_opciones_gasto);
        LinearLayout layEditar = (LinearLayout) this.findViewById(R.id.lay_dialog_gasto_editar);
        LinearLayout layBorrar = (LinearLayout) this.findViewById(R.id.lay_dialog_gasto_borrar);

        /////////////////////////////////Se aplica estilo de diálogo
        if (gasto.isAddedAutomatically()) {
            StyleDialogOptions.setStyleEnable(layEditar);
            StyleDialogOptions.setStyleDisable(layBorrar);
        } else {
            StyleDialogOptions.setStyleEnable(layEditar);
            StyleDialogOptions.setStyleEnable(layBorrar);
        }

        /////////////////////////////////LISTENERS
        final Controlador controladorInstance = Controlador.getInstance();

        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Here the loading dialog is shown before the online check, and both branches
                // dismiss it.
                loadingDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);

                if (!controladorInstance.isOnlineAndServerUp(context)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(context, AddGastoActivity.class);
                    // The entry travels under the "GASTO" key, and the form starts without a
                    // request code, so no result comes back to this dialog's host.
                    i.putExtra("GASTO", gasto);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(i);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // The disabled style alone does not stop taps, so this check is what blocks
                // deletion of automatic entries.
                if (!gasto.isAddedAutomatically()) {
                    if (!controladorInstance.isOnlineAndServerUp(context)) {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // The last two arguments are the accept and cancel button labels.
                        final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_gasto), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                        dialog.show();
                        dialog.setBotonAceptarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                final ProgressDialog progressDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                                // The entry's getContabilidadId value identifies it on the server,
                                // and the progress dialog stays up until onRespuesta or onError
                                // runs.
                                controladorInstance.deleteGasto(context, cazadorId, gasto.getContabilidadId(), new RespuestaGenericaCallback() {
                                    @Override
                                    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        final int status = respuesta.getStatus();
                                        // Only status 0 counts as success; any other value, for
                                        // example 1, shows the failure toast and changes nothing
                                        // locally.
                                        if (status == 0) {
                                            Toasty.success(context, R.string.toast_delete_gasto_ok, Toast.LENGTH_LONG).show();
                                            // These fields are set in the constructor but can
                                            // still be null if the profile lookup returned
                                            // nothing, so they are filled again here before use.
                                            if (dataManager == null) {
                                                dataManager = controladorInstance.getDataManager();
                                            }
                                            if (perfilCazador == null) {
                                                perfilCazador = dataManager.recuperarPerfilCazador(context);
                                            }
                                            //Necesitamos sincronizar los gastos!
                                            if (perfilCazador != null) {
                                                // The flag is persisted before navigation, so it is
                                                // stored before the app moves to the splash screen.
                                                perfilCazador.setRequiredSyncWithServer(true);
                                                controladorInstance.persistirPerfilCazador(context, perfilCazador);
                                            }

                                            // Navigation to the splash screen happens only on
                                            // success, after the toast and the persist call.
                                            GlobalCustomUtil.goToSplashActivity(context, false, true);
                                        } else {
                                            Toasty.error(context, R.string.toast_delete_gasto_ko, Toast.LENGTH_LONG).show();
                                        }
                                    }


                                    @Override
                                    public void onError(Exception e) {
                                        // Any failure lands here: it is reported to Crashlytics,
                                        // the progress dialog closes and the failure toast shows,
                                        // with no local state changed.
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        Toasty.error(context, R.string.toast_delete_gasto_ko, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                        dialog.setBotonCancelarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                // Cancel only closes the confirmation; no request is sent.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    Toasty.warning(context, R.string.text_no_puede_delete_gasto, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

}
