/*
 * Shows a pop-up of actions on one group participant: granting or revoking group admin, removing
 * the participant from the group, and a detail action that loads the participant's profile. The
 * constructor stores the participant and the viewer's admin flag, then builds the layout, and
 * those two values decide which rows are visible and how they are styled. Each row's click closes
 * this pop-up and checks connectivity through the Controlador. The admin and removal rows then ask
 * for confirmation in a CustomAlertDialog before calling the server. Their callbacks dismiss the
 * shared loading dialog, show a toast, and on status 0 push the change back into the
 * ParticipantesGrupoListActivity that opened the pop-up.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.DetalleAmigoCazadorActivity;
import com.weldarel.dianary.Activity.ParticipantesGrupoListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleAmigoCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * The Context given to the constructor must be a ParticipantesGrupoListActivity, because the
 * success callbacks cast the stored context to that class and would throw a ClassCastException
 * otherwise.
 */
public class ParticipantesGrupoOpcionesDialog extends Dialog {

    private final String TAG = "ParticipantGrupoOpcDia";

    /**
     * Singleton obtained in the constructor; it performs the connectivity checks and the detail,
     * admin and removal requests.
     */
    private Controlador controlador = null;
    private DataManager dataManager = null;
    private Context context = null;
    /**
     * Participant being acted on; its isAdmin and isGestorCaza flags drive the row styles and
     * checks, and its group and cazador ids go into every request.
     */
    private ParticipanteGrupo participanteGrupo = null;
    /**
     * Profile loaded once at construction; the click handlers fetch the profile again through
     * recuperarPerfilCazador instead of reading this field.
     */
    private PerfilCazador perfilCazador = null;
    /**
     * When false, all three option rows are hidden.
     */
    private boolean isGroupAdmin = false;
    /**
     * Shared between the admin and removal flows: each confirm handler stores its progress dialog
     * here, and the callbacks read it back through getLoadingDialog to dismiss it.
     */
    private ProgressDialog loadingDialog = null;



    /**
     * Fields are assigned before initFragment runs because the layout setup reads isGroupAdmin and
     * participanteGrupo.
     */
    public ParticipantesGrupoOpcionesDialog(ParticipanteGrupo participanteGrupo, Context context, boolean isGroupAdmin) {
        super(context);
        this.context = context;

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        this.participanteGrupo = participanteGrupo;
        this.isGroupAdmin = isGroupAdmin;
        initFragment();
    }



    /**
     * Inflates the layout, sets row visibility and enabled style from isGroupAdmin and the
     * participant's flags, and attaches a click listener to each row.
     */
    public void initFragment() {

        setContentView(R.layout.dialog_opciones_participantes_grupo);

        LinearLayout layDetalle = (LinearLayout) findViewById(R.id.lay_dialog_participantes_detalle);
        LinearLayout layAdmin = (LinearLayout) findViewById(R.id.lay_dialog_participantes_admin);
        LinearLayout layEliminar = (LinearLayout) findViewById(R.id.lay_dialog_participantes_eliminar);
        TextView txtAdmin = (TextView) findViewById(R.id.txt_dialog_participantes_admin);

        Controlador controlador = Controlador.getInstance();

        // A viewer who is not group admin gets every row set to GONE in the else branch, so no
        // action can be started.
        if(isGroupAdmin){
            layDetalle.setVisibility(LinearLayout.VISIBLE);
            layAdmin.setVisibility(LinearLayout.VISIBLE);
            layEliminar.setVisibility(LinearLayout.VISIBLE);

            // For an admin participant the admin row's text offers removing admin rights, and the
            // delete row is styled disabled.
            if(participanteGrupo.isAdmin()){
                // Si el participante es admin, no se puede borrar
                txtAdmin.setText(R.string.dialog_opciones_participantes_not_admin);
                StyleDialogOptions.setStyleDisable(layEliminar);
            }
            else{
                // A non-admin participant gets the grant-admin text; the admin row is styled
                // enabled only when the participant is a hunting-zone manager, and the delete row
                // is always enabled.
                txtAdmin.setText(R.string.dialog_opciones_participantes_admin);
                if(participanteGrupo.isGestorCaza()) {
                    // Si el participante no es gestor de una zona de caza, no se le puede ser admin
                    StyleDialogOptions.setStyleEnable(layAdmin);
                }
                else {
                    StyleDialogOptions.setStyleDisable(layAdmin);
                }
                StyleDialogOptions.setStyleEnable(layEliminar);
            }
        }
        else{
            layDetalle.setVisibility(LinearLayout.GONE);
            layAdmin.setVisibility(LinearLayout.GONE);
            layEliminar.setVisibility(LinearLayout.GONE);
        }

        layDetalle.setVisibility(LinearLayout.GONE);
        // Detail action: fetches the participant's profile and opens DetalleAmigoCazadorActivity
        // with it.
        layDetalle.setOnClickListener(new CustomSafeClickListener(){

            @Override
            public void performClick(View v) {
                // Closes this pop-up first; later steps use the stored context rather than the
                // dialog's own window.
                dismiss();

                // When offline or the server is down, only a toast is shown and no request is
                // made.
                if(!controlador.isOnlineAndServerUp(getDialogContext(ParticipantesGrupoOpcionesDialog.this))){
                    Toasty.noInternetConnection(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                else{
                    ProgressDialog dialog = CustomProgressDialog.show(ParticipantesGrupoOpcionesDialog.this.getContext(), "", getDialogContext(ParticipantesGrupoOpcionesDialog.this).getResources().getString(R.string.dialog_cargando_general), true);
                    dialog.show();

                    // Requests the detail using the viewer's cazador id from the stored profile
                    // and the participant's cazador id.
                    controlador.getDetalleAmigo(getDialogContext(ParticipantesGrupoOpcionesDialog.this), controlador.getDataManager().recuperarPerfilCazador(getDialogContext(ParticipantesGrupoOpcionesDialog.this)).getCazadorId(),
                            getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getParticipanteCazadorId(), new DetalleAmigoCazadorCallback() {
                                @Override
                                public void onDetalleAmigoRecibido(DetalleAmigoCazador amigo) {
                                    // The received DetalleAmigoCazador is passed as the
                                    // "servicio_detalle_amigo_cazador" extra; REORDER_TO_FRONT
                                    // brings an existing instance of that activity forward instead
                                    // of stacking a new one.
                                    Intent intent = new Intent(getDialogContext(ParticipantesGrupoOpcionesDialog.this), DetalleAmigoCazadorActivity.class);
                                    intent.putExtra("servicio_detalle_amigo_cazador", amigo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    getDialogContext(ParticipantesGrupoOpcionesDialog.this).startActivity(intent);
                                    // The progress dialog is dismissed after the activity starts
                                    // on success, and also on error so it never stays on screen.
                                    if(dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Errors are only recorded in Crashlytics; the user sees no
                                    // toast on this path.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                    if(dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });

        // Admin action: toggles the participant's admin status after confirmation.
        layAdmin.setOnClickListener(new CustomSafeClickListener(){

            @Override
            public void performClick(View v) {
                dismiss();
                if(!controlador.isOnlineAndServerUp(getDialogContext(ParticipantesGrupoOpcionesDialog.this))){
                    Toasty.noInternetConnection(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The requested change is the opposite of the current flag: isAdmin false
                    // gives isSetAdmin true (grant), isAdmin true gives false (revoke).
                    final boolean isSetAdmin = !getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).isAdmin();

                    // Granting is blocked locally for a non-manager with an error toast and no
                    // request; revoking is never blocked here.
                    if(isSetAdmin && !getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).isGestorCaza()){
                        // No se puede ser admin si no se es gestor de una zona de caza
                        Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_set_admin_no_gestor_caza_toast, Toast.LENGTH_LONG).show();
                    }
                    else{
                        // Picks the confirmation text that matches the direction of the change.
                        int mensajeId;
                        if(isSetAdmin){
                            mensajeId = R.string.text_confirmation_set_admin_participante;
                        }
                        else{
                            mensajeId = R.string.text_confirmation_unset_admin_participante;
                        }
                        final CustomAlertDialog dialogAlert = new CustomAlertDialog(getDialogContext(ParticipantesGrupoOpcionesDialog.this),
                                getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(mensajeId),
                                R.drawable.amigo_dianary_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                                getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.dialog_aceptar),
                                getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.dialog_cancelar));
                        dialogAlert.show();
                        // The accept and cancel listeners are attached after show(), so they must
                        // be set before the user can react to the alert.
                        dialogAlert.setBotonAceptarListener(new CustomSafeClickListener(){

                            @Override
                            public void performClick(View v) {
                                if(dialogAlert != null && dialogAlert.isShowing()) {
                                    dialogAlert.dismiss();
                                }
                                // Stored in the field rather than a local so the anonymous
                                // callback can reach it through getLoadingDialog.
                                loadingDialog = CustomProgressDialog.show(getDialogContext(ParticipantesGrupoOpcionesDialog.this), "", getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                                // The new admin value is computed again from the participant at
                                // confirm time, together with the viewer's cazador id, the group
                                // id and the participant's cazador id.
                                controlador.setAdminGrupo(getDialogContext(ParticipantesGrupoOpcionesDialog.this),
                                        controlador.getDataManager().recuperarPerfilCazador(getDialogContext(ParticipantesGrupoOpcionesDialog.this)).getCazadorId(),
                                        getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getGrupoId(),
                                        getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getParticipanteCazadorId(), !getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).isAdmin(),
                                        new RespuestaGenericaCallback() {
                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {
                                                if(getLoadingDialog(ParticipantesGrupoOpcionesDialog.this)!= null && getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).isShowing()){
                                                    getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).dismiss();
                                                }
                                                // Status 0 means success: a direction-specific
                                                // success toast, then the list activity updates that
                                                // participant's admin flag with isSetAdmin; any
                                                // other status shows a direction-specific error
                                                // toast and leaves the list as it is.
                                                if(mensajeRespuesta.getStatus() == 0){
                                                    if(isSetAdmin) {
                                                        Toasty.success(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.ok_participante_set_admin_toast, Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toasty.success(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.ok_participante_unset_admin_toast, Toast.LENGTH_LONG).show();
                                                    }
                                                    ((ParticipantesGrupoListActivity) getDialogContext(ParticipantesGrupoOpcionesDialog.this)).setAdminParticipante(getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getParticipanteCazadorId(), isSetAdmin);
                                                }
                                                else{
                                                    if(isSetAdmin) {
                                                        Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_set_admin_toast, Toast.LENGTH_LONG).show();
                                                    } else {
                                                        Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_unset_admin_toast, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // Transport failures are logged to Crashlytics and
                                                // get the same error toast as a non-zero status.
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                if(getLoadingDialog(ParticipantesGrupoOpcionesDialog.this)!= null && getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).isShowing()){
                                                    getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).dismiss();
                                                }
                                                if(isSetAdmin) {
                                                    Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_set_admin_toast, Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_unset_admin_toast, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                            }
                        });
                        // Cancel only closes the alert; no request is made and no loading dialog
                        // is created.
                        dialogAlert.setBotonCancelarListener(new CustomSafeClickListener(){

                            @Override
                            public void performClick(View v) {
                                if(dialogAlert != null && dialogAlert.isShowing()) {
                                    dialogAlert.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });

        // Removal action: removes the participant from the group after confirmation.
        layEliminar.setOnClickListener(new CustomSafeClickListener(){

            @Override
            public void performClick(View v) {
                dismiss();
                if(!controlador.isOnlineAndServerUp(getDialogContext(ParticipantesGrupoOpcionesDialog.this))){
                    Toasty.noInternetConnection(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Admin participants cannot be removed; a warning toast is shown and no
                    // confirmation appears, a runtime check that matches the disabled style set
                    // earlier.
                    if(getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).isAdmin()){
                        Toasty.warning(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_delete_admin_toast, Toast.LENGTH_LONG).show();
                    }
                    else {
                        controlador.getDataManager();
                        // Uses the prohibited header colour and trash icon, with a delete label on
                        // the accept button.
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getDialogContext(ParticipantesGrupoOpcionesDialog.this),
                                getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.text_confirmation_delete_participante),
                                R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true,
                                getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.dialog_borrar),
                                getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.dialog_cancelar));
                        customAlertDialog.show();
                        customAlertDialog.setBotonAceptarListener(new CustomSafeClickListener(){

                            @Override
                            public void performClick(View v) {
                                if(customAlertDialog != null && customAlertDialog.isShowing()) {
                                    customAlertDialog.dismiss();
                                }
                                // Replaces any earlier value in loadingDialog; the callbacks below
                                // dismiss whatever the field holds when they run.
                                loadingDialog = CustomProgressDialog.show(getDialogContext(ParticipantesGrupoOpcionesDialog.this), "", getDialogContext(ParticipantesGrupoOpcionesDialog.this).getString(R.string.dialog_cargando_general), true);
                                // Sends the viewer's cazador id, the group id and the
                                // participant's cazador id through controlador.deleteGrupo.
                                controlador.deleteGrupo(getDialogContext(ParticipantesGrupoOpcionesDialog.this),
                                        controlador.getDataManager().recuperarPerfilCazador(getDialogContext(ParticipantesGrupoOpcionesDialog.this)).getCazadorId(),
                                        getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getGrupoId(), getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getParticipanteCazadorId(),
                                        new RespuestaGenericaCallback() {
                                            @Override
                                            public void onRespuesta(MensajeGenericoRespuesta mensajeRespuesta) {
                                                if(getLoadingDialog(ParticipantesGrupoOpcionesDialog.this)!= null && getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).isShowing()){
                                                    getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).dismiss();
                                                }
                                                // On status 0 the list activity drops the
                                                // participant by cazador id; any other status leaves
                                                // the list unchanged and shows an error toast.
                                                if(mensajeRespuesta.getStatus() == 0){
                                                    Toasty.success(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.ok_participante_delete_toast, Toast.LENGTH_LONG).show();
                                                    ((ParticipantesGrupoListActivity) getDialogContext(ParticipantesGrupoOpcionesDialog.this)).deleteParticipante(getParticipanteGrupo(ParticipantesGrupoOpcionesDialog.this).getParticipanteCazadorId());
                                                }
                                                else{
                                                    Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_delete_toast, Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // Same cleanup and error toast as a non-zero status,
                                                // plus a Crashlytics record.
                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                if(getLoadingDialog(ParticipantesGrupoOpcionesDialog.this)!= null && getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).isShowing()){
                                                    getLoadingDialog(ParticipantesGrupoOpcionesDialog.this).dismiss();
                                                }
                                                Toasty.error(getDialogContext(ParticipantesGrupoOpcionesDialog.this), R.string.error_participante_delete_toast, Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
                        // Dismissing the alert is the only effect of cancel.
                        customAlertDialog.setBotonCancelarListener(new CustomSafeClickListener(){

                            @Override
                            public void performClick(View v) {
                                if(customAlertDialog != null && customAlertDialog.isShowing()) {
                                    customAlertDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Returns the Context given to the constructor, not the dialog's own context; the listeners
     * call these static helpers with ParticipantesGrupoOpcionesDialog.this to reach the outer
     * instance's fields.
     */
    public static Context getDialogContext(ParticipantesGrupoOpcionesDialog dialog) {
        return dialog.context;
    }


    /**
     * Returns the participant the dialog was built for; the handlers read it at click and callback
     * time.
     */
    public static ParticipanteGrupo getParticipanteGrupo(ParticipantesGrupoOpcionesDialog dialog) {
        return dialog.participanteGrupo;
    }


    /**
     * May return null before any confirm handler has run; callers check for null and isShowing
     * before dismissing.
     */
    public static ProgressDialog getLoadingDialog(ParticipantesGrupoOpcionesDialog dialog) {
        return dialog.loadingDialog;
    }


    /**
     * Overwrites the shared loadingDialog field of the given dialog.
     */
    public static void setLoadingDialog(ParticipantesGrupoOpcionesDialog dialog, ProgressDialog loadingDialog) {
        dialog.loadingDialog = loadingDialog;
    }
}
