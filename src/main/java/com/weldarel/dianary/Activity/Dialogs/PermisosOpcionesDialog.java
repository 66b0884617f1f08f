/*
 * Shows a dialog of actions for one Permiso inside PermisosActivity: listing past hunts, renewing
 * a lease, editing and deleting. The permiso's type, state, renewal flag and hunt count decide
 * which rows are styled, shown or hidden. Each action hands off to a PermisosActivity method or to
 * a type-specific edit activity, so the context must be a PermisosActivity for those casts.
 * Editing and deleting first require Controlador.isOnlineAndServerUp. Deleting also asks for
 * confirmation, calls Controlador.deletePermiso, and removes the permiso in the activity only when
 * the server answers status 0.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddAccionCinegeticaActivity;
import com.weldarel.dianary.Activity.AddArrendamientoActivity;
import com.weldarel.dianary.Activity.AddPrecintoActivity;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class PermisosOpcionesDialog extends Dialog {

    private Context context;
    private Permiso permiso;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private final String TAG = "PermisosOpcionesDialog";
    /**
     * Holds the loading dialog of the latest delete request; both callbacks of deletePermiso
     * dismiss it only if it is showing.
     */
    private ProgressDialog loadingDialog;

    public PermisosOpcionesDialog(Permiso permiso ,@NonNull Context context) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.permiso = permiso;
        // Layout setup runs last because the listeners it installs read permiso and context.
        initFragment();
    }

    public void initFragment(){
        setContentView(R.layout.dialog_opciones_permisos);

        LinearLayout layCacerias = findViewById(R.id.lay_dialog_permisos_cacerias);
        LinearLayout layRenovar = findViewById(R.id.lay_dialog_permisos_renovar);
        LinearLayout layEditar = findViewById(R.id.lay_dialog_permisos_editar);
        LinearLayout layBorrar = findViewById(R.id.lay_dialog_permisos_borrar);

        Controlador controladorInstance = Controlador.getInstance();

        // Rows with no recorded hunts are only styled as disabled; the click listener below is
        // attached either way.
        if (permiso.getNumCacerias()>0){
            StyleDialogOptions.setStyleEnable(layCacerias);
        }else{
            StyleDialogOptions.setStyleDisable(layCacerias);
        }

        layCacerias.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                ((PermisosActivity)context).openCaceriasPasadas(context,permiso);
            }
        });

        // Renewal is offered only for a lease (type 7) that is not yet renewed and whose state id
        // is 3, 5 or 6. For example, a type 7 permiso in state 4 gets its renew row hidden, as
        // does any renewed one.
        if (!permiso.isRenovado()  && permiso.getTipoPermisoId()==7 && (permiso.getEstadoTipoId()==5 || permiso.getEstadoTipoId()==3|| permiso.getEstadoTipoId()==6))
            //Arrendamiento
            layRenovar.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    ((PermisosActivity)context).openRenovarArrendamiento(context,permiso);
                }
            });
        else{
            layRenovar.setVisibility(View.GONE);
        }

        layEditar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (controladorInstance.isOnlineAndServerUp(context)){
                    Intent intent = null;
                    // Type ids pick the edit screen: 7 opens the lease form, 1 to 3 the hunting
                    // permit form, and 4 and 5 the seal form. Any other id, such as 6, leaves
                    // intent null and shows the option-unavailable warning.
                    if (permiso.getTipoPermisoId()==7){//Arrendamiento
                        intent = new Intent(context,AddArrendamientoActivity.class);
                    }else if (permiso.getTipoPermisoId()==1||permiso.getTipoPermisoId()==2||permiso.getTipoPermisoId()==3){//Permiso Caza
                        intent = new Intent(context,AddAccionCinegeticaActivity.class);
                    }else if (permiso.getTipoPermisoId()==4||permiso.getTipoPermisoId()==5){//Precinto
                        intent = new Intent(context,AddPrecintoActivity.class);
                    }
                    if (intent!=null) {
                        intent.putExtra("permiso", permiso);
                        // The permiso travels as the "permiso" extra, and the result comes back to
                        // PermisosActivity under request code 2.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((PermisosActivity) context).startActivityForResult(intent, 2);
                    }else{
                        Toasty.warning(context,R.string.opcion_no_disponible,Toasty.LENGTH_LONG).show();
                    }
                }else {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toasty.LENGTH_SHORT).show();
                }
            }
        });

        layBorrar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Connectivity is checked before the confirmation popup is built; when it fails,
                // the offline toast is shown instead of the popup.
                if (controladorInstance.isOnlineAndServerUp(context)) {
                    PerfilCazador perfilCazador = controladorInstance.getDataManager().recuperarPerfilCazador(context);
                    //Mostramos popup
                    CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(R.string.text_confirmation_delete_permiso), R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, context.getString(R.string.dialog_borrar), context.getString(R.string.dialog_cancelar));
                    alertDialog.show();
                    // Listeners are attached after show(). Confirming closes the popup, shows the
                    // loading dialog and sends the delete with the cazador id read again from the
                    // stored profile.
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            loadingDialog = CustomProgressDialog.show(context, "", context.getString(R.string.dialog_cargando_general), true);
                            controladorInstance.deletePermiso(context, controladorInstance.getDataManager().recuperarPerfilCazador(context).getCazadorId(), permiso.getPermisoId(), new RespuestaGenericaCallback() {
                                @Override
                                public void onError(Exception t) {
                                    // A failed request is recorded to Crashlytics and shows the
                                    // same error toast as a non-zero status.
                                    FirebaseCrashlytics.getInstance().recordException(t);
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toasty.error(context, R.string.error_permiso_delete_toast, Toasty.LENGTH_LONG).show();
                                }

                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // Only status 0 calls PermisosActivity.deletePermiso with this
                                    // permiso's id; the loading dialog is already dismissed before
                                    // either outcome's toast.
                                    if (respuesta.getStatus() == 0) {
                                        Toasty.success(context, R.string.ok_permiso_delete_toast, Toasty.LENGTH_LONG).show();
                                        ((PermisosActivity)context).deletePermiso(permiso.getPermisoId());
                                    } else {
                                        Toasty.error(context, R.string.error_permiso_delete_toast, Toasty.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    // Cancel only closes the popup; no request is sent.
                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }else{
                    Toasty.noInternetConnection(context,R.string.toast_offline,Toasty.LENGTH_SHORT).show();
                }
            }
        });



    }


}
