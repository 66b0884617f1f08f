/*
 * Shows a menu of actions on the user's own profile: edit contact data, change password,
 * regenerate the last-position code, pick a profile photo, and turn the public profile and
 * position sharing on or off. The constructor settles which profile to use and builds the views at
 * once, so the dialog is ready before show(). Every row first dismisses the menu and checks
 * connectivity through Controlador. The code and toggle rows then call Controlador with a callback
 * under a progress dialog. On status 0 they change the shared perfilCazador, persist it and update
 * the host screen. Every row except the photo row casts context to DetallePerfilActivity without
 * checking, so that activity is the expected context.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weldarel.dianary.Activity.CambiarPasswordActivity;
import com.weldarel.dianary.Activity.DetallePerfilActivity;
import com.weldarel.dianary.Activity.EditDatosContactoActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCodeCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCodeResponse;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class PerfilOpcionesDialog extends Dialog {

    private final String TAG = PerfilOpcionesDialog.class.getSimpleName();

    /**
     * Intent extra key under which the edit-contact row passes datosPerfilCazador, a
     * DatosPerfilCazador rather than a PerfilCazador, to EditDatosContactoActivity.
     */
    public static final String PERFIL_CAZADOR = "perfilCazador";

    private Context context;
    private Controlador controlador;
    /**
     * Passed unchanged to the edit screen, the permission request and the document picker; the
     * constructor does not check it for null.
     */
    private DatosPerfilCazador datosPerfilCazador;
    private DatosPerfilCazador datosPerfilCazadorPendiente;
    /**
     * Single profile instance that every callback reads and changes, so a successful toggle or
     * code change is visible to the host through the same object and through what is persisted.
     */
    private PerfilCazador perfilCazador;
    private ProgressDialog loadingDialog;
    private DataManager dataManager;

    public PerfilOpcionesDialog(Context context, PerfilCazador perfilCazador,
                                DatosPerfilCazador datosPerfilCazador,
                                DatosPerfilCazador datoPerfilCazadorPendiente) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        // A caller may pass null to fall back to the profile DataManager has stored. That lookup
        // can also yield null, which is why the handlers below test perfilCazador before using it.
        if (perfilCazador != null) {
            this.perfilCazador = perfilCazador;
        } else {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }
        this.datosPerfilCazador = datosPerfilCazador;
        this.datosPerfilCazadorPendiente = datoPerfilCazadorPendiente;
        // Building the views here means findViewById in initFragment runs against the inflated
        // layout before any caller shows the dialog.
        initFragment();
    }

    public void initFragment() {

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and fail at the first setOnClickListener.
        setContentView(R.layout.dialog_opciones_perfil);

        LinearLayout editPerfil = findViewById(R.id.lay_dialog_perfil_edit);
        LinearLayout editPassword = findViewById(R.id.lay_dialog_perfil_password);
        LinearLayout editCodigoUltimaPosicion = findViewById(R.id.lay_dialog_codigo_ultima_posicion);
        LinearLayout fotoPerfil = findViewById(R.id.lay_dialog_perfil_foto);
        LinearLayout publicUserProfile = findViewById(R.id.lay_dialog_cuenta_public_profile);
        LinearLayout sharePositionUserProfile = findViewById(R.id.lay_dialog_cuenta_share_position);
        TextView publicUserProfileText = findViewById(R.id.txt_dialog_cuenta_public_profile);
        TextView sharePositionUserProfileText = findViewById(R.id.txt_dialog_cuenta_share_position);
        ImageView publicUserProfileIcon = findViewById(R.id.img_dialog_cuenta_public_profile);
        ImageView sharePositionUserProfileIcon = findViewById(R.id.img_dialog_cuenta_share_position);

        // This only changes how the code row looks. Its listener is still attached, and the click
        // handler checks the same sharing flag again before contacting the server.
        if (perfilCazador != null && perfilCazador.isCompartirPosicion()) {
            StyleDialogOptions.setStyleEnable(editCodigoUltimaPosicion);
        } else {
            StyleDialogOptions.setStyleDisable(editCodigoUltimaPosicion);
        }
        editPerfil.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Dismissing first closes the menu on every path, including the offline one where
                // only a toast follows.
                dismiss();
                if (!(controlador.isOnlineAndServerUp(context))) {
                    Toast toast = Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The loading dialog is shown and dismissed in the same synchronous block
                    // around startActivity, so it stays visible only while the launch call runs.
                    Dialog loadingDialog = CustomProgressDialog.show(getContext(),
                            "",
                            context.getResources().getString(R.string.dialog_cargando_general),
                            true);
                    loadingDialog.show();
                    Intent intent = new Intent(context, EditDatosContactoActivity.class);
                    intent.putExtra(PerfilOpcionesDialog.PERFIL_CAZADOR, datosPerfilCazador);
                    // REORDER_TO_FRONT brings an existing EditDatosContactoActivity in the task to
                    // the front instead of stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((DetallePerfilActivity) context).startActivity(intent);
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                }
            }
        });
        editPassword.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                if (!(controlador.isOnlineAndServerUp(context))) {
                    Toast toast = Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Dialog loadingDialog = CustomProgressDialog.show(getContext(),
                            "",
                            context.getResources().getString(R.string.dialog_cargando_general),
                            true);
                    loadingDialog.show();
                    // Unlike the edit row, no extra is attached; the password screen gets nothing
                    // from this dialog.
                    Intent intent = new Intent(context, CambiarPasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((DetallePerfilActivity) context).startActivity(intent);
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                }

            }
        });
        editCodigoUltimaPosicion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Checked again at click time because the row stays clickable even when styled as
                // disabled. Without sharing, the server is never called and the else branch
                // explains why.
                if (perfilCazador != null && perfilCazador.isCompartirPosicion()) {
                    if (!(controlador.isOnlineAndServerUp(context))) {
                        Toast toast = Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        ProgressDialog progressDialog = CustomProgressDialog.show(getContext(),
                                "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // The call completes asynchronously; progressDialog is captured by the
                        // callback so either outcome can close it.
                        controlador.regenerateLastPositionCode(context, perfilCazador.getCazadorId(), new LastPositionCodeCallback() {
                            @Override
                            public void onError(Exception e) {
                                // A failed request leaves perfilCazador and the displayed code
                                // untouched; only the error toast and the dismissal run.
                                Toast toast = Toasty.error(context, R.string.txt_regenerate_last_position_code_ko, Toast.LENGTH_LONG);
                                toast.show();

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onLastPositionCodeRecibido(LastPositionCodeResponse response) {
                                long responseStatus = response.getStatus();
                                // Only status 0 counts as success. Any other value, for example 1,
                                // falls to the error toast and keeps the old code.
                                if (responseStatus == 0) {
                                    Toast toast = Toasty.success(context, R.string.txt_regenerate_last_position_code_ok, Toast.LENGTH_LONG);
                                    toast.show();
                                    // The in-memory profile is updated before it is persisted, so
                                    // the saved copy carries the new code; the host screen is then
                                    // given the same value to display.
                                    perfilCazador.setCodigoUltimaPosicion(response.getCodigo());
                                    controlador.persistirPerfilCazador(context, perfilCazador);
                                    ((DetallePerfilActivity) context).setCodigoUltimaPosicion(response.getCodigo());
                                } else {
                                    Toast toast = Toasty.error(context, R.string.txt_regenerate_last_position_code_ko, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                                // Runs after both status branches, so the progress dialog closes
                                // whatever the server returned.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    // Reached when the profile is null or sharing is off; the same message covers
                    // both cases.
                    Toast toast = Toasty.error(context, R.string.txt_regenerate_last_position_code_error_share_position, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        fotoPerfil.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Checks run in order: connectivity, then the multimedia limit from DataManager,
                // then permissions, and the picker opens only if all three pass.
                if (!(controlador.isOnlineAndServerUp(context))) {
                    Toast toast = Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT);
                    toast.show();
                } else if (dataManager.getMultimediaLimitReached(context)) {
                    Toast toast = Toasty.error(context, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT);
                    toast.show();
                } else if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(context)) {
                    // Only DetallePerfilActivity can run the permission request. From any other
                    // context this click just logs and shows nothing to the user.
                    if (!(context instanceof DetallePerfilActivity)) {
                        Log.d(TAG, "cant request permissions. I dont come from DetallePerfilPreferenciasActivity");
                    } else {
                        ((DetallePerfilActivity) context).requestPermissionsAndShowDialog(datosPerfilCazador);
                    }
                } else {
                    // With permissions already granted, the document picker opens directly and
                    // receives the same contact data the permission path would pass on.
                    SelectDocumentProviderDialog sel = new SelectDocumentProviderDialog(context, datosPerfilCazador);
                    sel.show();
                }
            }
        });
        // The public profile and share position rows get their labels and listeners only when a
        // profile is present. With a null profile they keep their layout defaults and do nothing
        // on click. Other code in this class checks perfilCazador for null on its own.
        if (perfilCazador != null) {
            // The label offers the opposite of the current state: a profile that is public shows
            // the disable text with the error icon, and a private one shows the enable text with
            // the check icon.
            if (perfilCazador.isUserShare()) {
                publicUserProfileText.setText(R.string.dialog_opciones_cuenta_public_profile_disable);
                publicUserProfileIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_error_24px));
            } else {
                publicUserProfileText.setText(R.string.dialog_opciones_cuenta_public_profile_enable);
                publicUserProfileIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_check_circle_24dp));
            }

            // Same inverse labelling as the public profile row, driven by the position sharing
            // flag.
            if (perfilCazador.isCompartirPosicion()) {
                sharePositionUserProfileText.setText(R.string.dialog_opciones_cuenta_share_position_disable);
                sharePositionUserProfileIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_error_24px));
            } else {
                sharePositionUserProfileText.setText(R.string.dialog_opciones_cuenta_share_position_enable);
                sharePositionUserProfileIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_check_circle_24dp));
            }
            publicUserProfile.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    if (!(controlador.isOnlineAndServerUp(context))) {
                        Toast toast = Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        ProgressDialog progressDialog = CustomProgressDialog.show(getContext(),
                                "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // The requested state is the inverse of the current flag and is fixed
                        // before the async call. For example, isUserShare true gives enable false:
                        // a disable request, disable toasts, and setUserShare(false) on success.
                        boolean enable = !(perfilCazador.isUserShare());
                        controlador.changePublicProfile(context, perfilCazador.getCazadorId(), enable, new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                // The toast wording follows the direction that was requested, not
                                // the flag's current value.
                                if (enable) {
                                    Toast toast = Toasty.error(context, R.string.txt_enable_profile_ko, Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    Toast toast = Toasty.error(context, R.string.txt_disable_profile_ko, Toast.LENGTH_LONG);
                                    toast.show();
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int responseStatus = respuesta.getStatus();
                                // Status 0 is the only success value; any other status shows the
                                // matching failure toast and leaves the flag as it was.
                                if (responseStatus == 0) {
                                    if (enable) {
                                        Toast toast = Toasty.success(context, R.string.txt_enable_profile_ok, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toasty.success(context, R.string.txt_disable_profile_ok, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                    // The order is: update the flag, persist it, broadcast
                                    // PERFIL_CAZADOR_UPDATE to local receivers in this app, then
                                    // tell the host activity. Receivers woken by the broadcast
                                    // therefore read the already persisted state.
                                    perfilCazador.setUserShare(enable);
                                    controlador.persistirPerfilCazador(context, perfilCazador);
                                    Intent intentUpdate = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentUpdate);
                                    ((DetallePerfilActivity) context).setPerfilPublico(enable);
                                } else {
                                    if (enable) {
                                        Toast toast = Toasty.error(context, R.string.txt_enable_profile_ko, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toasty.error(context, R.string.txt_disable_profile_ko, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }

                                // Closed after both branches, so a non-zero status does not leave
                                // the progress dialog on screen.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            });


            sharePositionUserProfile.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    dismiss();
                    if (!(controlador.isOnlineAndServerUp(context))) {
                        Toast toast = Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        ProgressDialog progressDialog = CustomProgressDialog.show(getContext(),
                                "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        progressDialog.show();
                        // As with the public profile, enable is the inverse of the current sharing
                        // flag. A profile that is sharing sends enable false and turns sharing off
                        // on success.
                        boolean enable = !(perfilCazador.isCompartirPosicion());
                        controlador.changeSharePosition(context, perfilCazador.getCazadorId(), enable, new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception e) {
                                // Failure wording matches the requested direction, so a failed
                                // attempt to stop sharing reports a disable error.
                                if (enable) {
                                    Toast toast = Toasty.error(context, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    Toast toast = Toasty.error(context, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG);
                                    toast.show();
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                int responseStatus = respuesta.getStatus();
                                // Only status 0 changes local state; every other status keeps the
                                // sharing flag and shows the failure toast.
                                if (responseStatus == 0) {
                                    if (enable) {
                                        Toast toast = Toasty.success(context, R.string.txt_enable_share_position_ok, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toasty.success(context, R.string.txt_disable_share_position_ok, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                    // The new flag is stored before persisting. The code row's
                                    // enabled style and its click check in a newly built dialog
                                    // read this same flag.
                                    perfilCazador.setCompartirPosicion(enable);
                                    controlador.persistirPerfilCazador(context, perfilCazador);
                                    Intent intentUpdate = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                    // Other components in the app listening for this action can
                                    // refresh from the persisted profile. The host then gets the
                                    // new flag together with the existing last-position code,
                                    // which this request does not change.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentUpdate);
                                    ((DetallePerfilActivity) context).setCompartirPosicion(enable, perfilCazador.getCodigoUltimaPosicion());
                                } else {
                                    if (enable) {
                                        Toast toast = Toasty.error(context, R.string.txt_enable_share_position_ko, Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast = Toasty.error(context, R.string.txt_disable_share_position_ko, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }

                                // Runs after either status branch so the progress dialog never
                                // outlives the request.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }

                }
            });
        }

    }
}
