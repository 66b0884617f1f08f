/*
 * Shows a menu of three actions on the hunter profile's position sharing: turn sharing on or off,
 * regenerate the last-position code, and share that code. The constructor picks the profile and
 * builds the views at once. The regenerate and share rows are styled enabled or disabled from the
 * current sharing flag. Every row's listener first dismisses this dialog. The two network actions
 * update the shared perfilCazador in place only after the server reports success, then persist it
 * and refresh NewHomeActivity's fragments, so the context passed in must be that activity.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCodeCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCodeResponse;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class PerfilCompartirPosicionOpcionesDialog extends Dialog {

    /**
     * Profile read for the menu state and mutated in place on success; the same instance is
     * persisted and handed to the fragment refresh.
     */
    private PerfilCazador perfilCazador;

    /**
     * Used only in the toggle flow, to check isFinishing before showing or dismissing the loading
     * dialog.
     */
    private Activity activity;
    /**
     * Source of strings and toasts, and cast to NewHomeActivity on success paths, so it must be
     * that activity type.
     */
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;

    public PerfilCompartirPosicionOpcionesDialog(Context context,
                                                 Activity activity,
                                                 Controlador controlador,
                                                 PerfilCazador perfilCazador) {
        super(context);
        this.context            = context;
        // Taken from the Controlador singleton, which also supplies the DataManager on the next
        // line.
        this.controlador        = Controlador.getInstance();
        this.dataManager        = this.controlador.getDataManager();
        // A null profile falls back to the one stored locally through DataManager, so callers may
        // omit it.
        if(perfilCazador!=null) {
            this.perfilCazador = perfilCazador;
        } else {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }
        this.activity = activity;
        // Views are built during construction, so the listeners are wired before the caller shows
        // the dialog.
        initDialog();

    }

    public void initDialog(){
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.dialog_opciones_perfil_compartir_posicion);

        LinearLayout activar_desactivar_layout          = (LinearLayout)    findViewById(R.id.lay_dialog_perfil_compartir_posicion_activar_desactivar);
        ImageView    activar_desactivar_image_view      = (ImageView)       findViewById(R.id.img_dialog_perfil_compartir_posicion_activar_desactivar);
        TextView     activar_desactivar_text_view       = (TextView)        findViewById(R.id.txt_dialog_perfil_compartir_posicion_activar_desactivar);
        LinearLayout regenerar_codigo_layout            = (LinearLayout)    findViewById(R.id.lay_dialog_perfil_compartir_posicion_regenerar_codigo);
        LinearLayout compartir_codigo_layout            = (LinearLayout)    findViewById(R.id.lay_dialog_perfil_compartir_posicion_compartir_codigo);

        // When sharing is on, the toggle row offers deactivation with the error icon, and the code
        // rows look enabled. Whatever the styling, the regenerate and share listeners check the
        // flag again themselves.
        if(perfilCazador.isCompartirPosicion()) {
            activar_desactivar_image_view.setImageResource(R.drawable.ic_error_24px);
            activar_desactivar_text_view.setText(context.getString(R.string.dialog_opciones_perfil_compartir_posicion_desactivar));

            StyleDialogOptions.setStyleEnable(regenerar_codigo_layout);
            StyleDialogOptions.setStyleEnable(compartir_codigo_layout);

        } else {
            activar_desactivar_image_view.setImageResource(R.drawable.ic_check_circle_24dp);
            activar_desactivar_text_view.setText(context.getString(R.string.dialog_opciones_perfil_compartir_posicion_activar));

            StyleDialogOptions.setStyleDisable(regenerar_codigo_layout);
            StyleDialogOptions.setStyleDisable(compartir_codigo_layout);
        }

        activar_desactivar_layout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                    // The options dialog closes before any toast or loading dialog appears, so a
                    // failed request never leaves it open.
                    dismiss();

                    // Changing the setting requires an active subscription; otherwise only an
                    // error toast is shown and nothing is sent.
                    if(perfilCazador.isSuscripcionActiva()) {
                        // Connectivity and server status are checked up front, so an offline tap
                        // shows a short toast instead of starting a request.
                        if (controlador.isOnlineAndServerUp(context) == false) {
                            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            final ProgressDialog dialog_cargando;
                            dialog_cargando = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                            // The loading dialog is shown only while the host activity is not
                            // finishing; the same guard protects its dismissal in both callbacks.
                            if (!activity.isFinishing()) {
                                dialog_cargando.show();
                            }
                            // The requested direction is fixed here, before the call. Example:
                            // sharing currently true gives false, and the callback uses this
                            // captured value for its toasts and the stored flag.
                            final boolean ACTIVAR_COMPARTIR_POSICION = !perfilCazador.isCompartirPosicion();

                            controlador.changeSharePosition(context, perfilCazador.getCazadorId(), ACTIVAR_COMPARTIR_POSICION, new RespuestaGenericaCallback() {
                                @Override
                                public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                    // Status 0 is success; any other value takes the failure
                                    // branch and leaves the local profile untouched.
                                    int status = respuesta.getStatus();
                                    if (status == 0) {

                                        if (ACTIVAR_COMPARTIR_POSICION) {
                                            Toasty.success(context, R.string.txt_enable_share_position_ok, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toasty.success(context, R.string.txt_disable_share_position_ok, Toast.LENGTH_LONG).show();
                                        }

                                        // The flag changes only after the server accepted it, so
                                        // local and remote stay in step.
                                        perfilCazador.setCompartirPosicion(ACTIVAR_COMPARTIR_POSICION);

                                        // Persistir los datos de PerfilCazador
                                        controlador.persistirPerfilCazador(context, perfilCazador);

                                        // Sendbroadcast para actualizar el perfilCazador en los fragment
                                        Intent intent = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                        // Listeners registered for this action through
                                        // LocalBroadcastManager receive the update in addition to
                                        // the direct fragment refresh that follows.
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                        // Refrescamos los fragments con los nuevos datos del perfilCazador
                                        ((NewHomeActivity)context).refreshFragmentsOnPerfilCazadorUpdate(perfilCazador);

                                    } else {
                                        if(ACTIVAR_COMPARTIR_POSICION) {
                                            Toasty.error(context, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toasty.error(context, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // Reached after both the success and failure branches, so the
                                    // loading dialog is closed whatever the status.
                                    if (dialog_cargando != null && dialog_cargando.isShowing()) {
                                        if (!activity.isFinishing()) {
                                            dialog_cargando.dismiss();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    if(ACTIVAR_COMPARTIR_POSICION) {
                                        Toasty.error(context, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toasty.error(context, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG).show();
                                    }
                                    if (dialog_cargando != null && dialog_cargando.isShowing()) {
                                        if (!activity.isFinishing()) {
                                            dialog_cargando.dismiss();
                                        }
                                    }
                                    // The exception is reported to Crashlytics after the user has
                                    // seen the error toast and the loader is closed.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        }
                    } else {
                        Toasty.error(context, R.string.txt_unactive_subscription, Toast.LENGTH_LONG).show();
                    }
                }
        });

        regenerar_codigo_layout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                // Regenerating needs a profile with sharing active; otherwise a specific error
                // toast explains why nothing happens.
                if(perfilCazador!=null && perfilCazador.isCompartirPosicion()) {

                    if (controlador.isOnlineAndServerUp(context) == false) {
                        Toasty.noInternetConnection(context,R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        final ProgressDialog dialog_cargando;
                        dialog_cargando = CustomProgressDialog.show(getContext(), "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        dialog_cargando.show();
                        controlador.regenerateLastPositionCode(context, perfilCazador.getCazadorId(), new LastPositionCodeCallback() {
                            @Override
                            public void onLastPositionCodeRecibido(LastPositionCodeResponse lastPositionCodeResponse) {
                                // The status here is a long, so it is compared against 0L.
                                long status = lastPositionCodeResponse.getStatus();

                                if (status == 0L) {
                                    Toasty.success(context, R.string.txt_regenerate_last_position_code_ok, Toast.LENGTH_LONG).show();
                                    // The new code from the response replaces the stored one and
                                    // is persisted before the fragments are refreshed with it.
                                    // Unlike the toggle, no local broadcast is sent.
                                    perfilCazador.setCodigoUltimaPosicion(lastPositionCodeResponse.getCodigo());
                                    controlador.persistirPerfilCazador(context, perfilCazador);
                                    // Refrescamos los fragments con los nuevos datos del perfilCazador
                                    ((NewHomeActivity)context).refreshFragmentsOnPerfilCazadorUpdate(perfilCazador);

                                } else {
                                    Toasty.error(context, R.string.txt_regenerate_last_position_code_ko, Toast.LENGTH_LONG).show();
                                }
                                if(dialog_cargando!=null && dialog_cargando.isShowing()) {
                                    // Runs for both status outcomes so the loader does not stay on
                                    // screen.
                                    dialog_cargando.dismiss();
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // Network or parsing failures show the same error toast as a
                                // non-zero status.
                                Toasty.error(context, R.string.txt_regenerate_last_position_code_ko, Toast.LENGTH_LONG).show();
                                if(dialog_cargando!=null && dialog_cargando.isShowing()) {
                                    dialog_cargando.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    Toasty.error(context, R.string.txt_regenerate_last_position_code_error_share_position, Toast.LENGTH_LONG).show();
                }
            }
        });

        compartir_codigo_layout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();

                // Sharing must be on and the stored code must pass TextoUtil.isTextoValido before
                // any link is built.
                if(perfilCazador!=null && perfilCazador.isCompartirPosicion() && TextoUtil.isTextoValido(perfilCazador.getCodigoUltimaPosicion())) {
                    // Stays null if the nick cannot be URL-encoded; in that case null is passed on
                    // to CopyProviderDialog.
                    String message = null;
                    try {
                        // The link carries the nick URL-encoded and the code as a raw query
                        // value.
                        message = "https://share.example/lastPosition?nick="+URLEncoder.encode(perfilCazador.getNick(), "UTF-8")+"&codigoLastPosition="+perfilCazador.getCodigoUltimaPosicion();
                    } catch (Exception e) {
                        // Encoding failures are only reported; the flow continues to the copy
                        // dialog.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    // The copy dialog receives the built link, a label resource and the raw code,
                    // so both the link and the code itself are offered.
                    CopyProviderDialog copyCodeDialog = new CopyProviderDialog(context, message, R.string.txt_copiar_codigo_ultima_posicion, perfilCazador.getCodigoUltimaPosicion());
                    copyCodeDialog.show();
                } else {
                    // Shown both when sharing is off and when no valid code is stored.
                    Toasty.error(context, R.string.txt_share_last_position_code_error_share_position, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
