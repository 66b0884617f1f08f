/*
 * Shows a dialog of options for the user's public profile: switching whether the profile is
 * shared, and sharing the nick as a link. The profile comes from the caller or, when that is null,
 * from the DataManager's stored copy, and the toggle row's icon and label follow its current share
 * flag. Switching needs an active subscription and a reachable server, then calls
 * Controlador.changePublicProfile. Only on status 0 does it update the share flag, persist the
 * profile, send a local PERFIL_CAZADOR_UPDATE broadcast and ask NewHomeActivity to refresh its
 * fragments, so the dialog's context must be a NewHomeActivity.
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

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.base.Charsets;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.net.URLEncoder;

public class PerfilPublicoOpcionesDialog extends Dialog {

    /**
     * Profile read to build the rows and changed in place after a successful switch, so a profile
     * passed in by the caller sees the new share flag too.
     */
    private PerfilCazador perfilCazador;
    private Context context;
    /**
     * Used only to check isFinishing before showing or dismissing the loading dialog.
     */
    private Activity activity;
    private Controlador controlador;
    private DataManager dataManager;

    public PerfilPublicoOpcionesDialog(@NonNull Context context, Activity activity , Controlador controlador , PerfilCazador perfilCazador) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // A non-null profile from the caller wins; otherwise the locally stored profile is loaded
        // through the DataManager.
        if (perfilCazador!=null)
            this.perfilCazador = perfilCazador;
        else
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.activity=activity;
        // Runs after every field is set, because the listeners it installs read perfilCazador,
        // controlador, context and activity.
        initDialog();
    }

    public void initDialog (){

        setContentView(R.layout.dialog_opciones_perfil_publico);

        LinearLayout layActivarDesactivar = findViewById(R.id.lay_dialog_perfil_publico_activar_desactivar);
        ImageView imgActivarDesactivar = findViewById(R.id.img_dialog_perfil_publico_activar_desactivar);
        TextView txtActivarDesactivar = findViewById(R.id.txt_dialog_perfil_publico_activar_desactivar);

        LinearLayout layCambiarNick = findViewById (R.id.lay_dialog_perfil_publico_cambiar_nick);
        LinearLayout layCompartirNick = findViewById(R.id.lay_dialog_perfil_publico_compartir_nick);


        // The change-nick row is always hidden, so only the toggle and share rows can be tapped.
        layCambiarNick.setVisibility(View.GONE);

        // The toggle row offers the opposite of the current state: a shared profile shows the
        // deactivate label and an unshared one shows the activate label.
        if (perfilCazador.isUserShare()){
            imgActivarDesactivar.setImageResource(R.drawable.ic_error_24px);
            txtActivarDesactivar.setText(context.getString(R.string.dialog_opciones_perfil_publico_desactivar));
        }else{
            imgActivarDesactivar.setImageResource(R.drawable.ic_check_circle_24dp);
            txtActivarDesactivar.setText(context.getString(R.string.dialog_opciones_perfil_publico_activar));
        }

        StyleDialogOptions.setStyleEnable(layCompartirNick);

        layActivarDesactivar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The options dialog closes before any check, so it is gone even when the tap ends
                // in a subscription or offline toast.
                dismiss();
                if (perfilCazador.isSuscripcionActiva()) {
                    if (controlador.isOnlineAndServerUp(context)) {
                        final ProgressDialog loadingDialog = CustomProgressDialog.show(context, "", context.getResources().getString(R.string.dialog_cargando_general), true);
                        // The loading dialog is shown only while the host activity is still alive.
                        if (!activity.isFinishing())
                            loadingDialog.show();
                        // Requests the opposite of the current flag: if isUserShare() is true,
                        // enable is false and the server is asked to stop sharing. The same value
                        // picks the ok or ko message in both callbacks.
                        boolean enable = !perfilCazador.isUserShare();
                        controlador.changePublicProfile(context, perfilCazador.getCazadorId(), enable,new RespuestaGenericaCallback() {
                            @Override
                            public void onError(Exception t) {
                                if (enable)
                                    Toasty.error(context, R.string.txt_enable_profile_ko, Toasty.LENGTH_LONG).show();
                                else
                                    Toasty.error(context, R.string.txt_disable_profile_ko, Toasty.LENGTH_LONG).show();
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    if (!activity.isFinishing())
                                        loadingDialog.dismiss();
                                }
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }

                            @Override
                            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                                // Status 0 is the only success; any other status shows the ko
                                // toast and leaves the local flag unchanged.
                                if (respuesta.getStatus() == 0) {
                                    if (enable)
                                        Toasty.success(context, R.string.txt_enable_profile_ok, Toasty.LENGTH_LONG).show();
                                    else
                                        Toasty.success(context, R.string.txt_disable_profile_ok, Toasty.LENGTH_LONG).show();
                                    // Local state changes only after the server accepts. The
                                    // profile is then saved and announced both by a local
                                    // broadcast and by a direct fragment refresh in the home
                                    // activity.
                                    perfilCazador.setUserShare(enable);
                                    controlador.persistirPerfilCazador(context, perfilCazador);
                                    Intent intentPerfilUpdate = new Intent("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intentPerfilUpdate);
                                    ((NewHomeActivity) context).refreshFragmentsOnPerfilCazadorUpdate(perfilCazador);
                                } else {
                                    if (enable)
                                        Toasty.error(context, R.string.txt_enable_profile_ko, Toasty.LENGTH_LONG).show();
                                    else
                                        Toasty.error(context, R.string.txt_disable_profile_ko, Toasty.LENGTH_LONG).show();
                                }
                                // Dismissing is skipped when the loading dialog is not showing or
                                // the activity is finishing, on the error path as well as here.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    if (!activity.isFinishing())
                                        loadingDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toasty.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.error(context, R.string.txt_unactive_subscription, Toasty.LENGTH_LONG).show();
                }
            }
        });

        layCambiarNick.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                ((NewHomeActivity)context).refreshFragmentsOnPerfilCazadorUpdate(perfilCazador);
            }
        });

        layCompartirNick.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                // Builds the full name from the first name plus the middle and last names, each
                // added with a space only when TextoUtil accepts it. For first name Ana, no middle
                // name and last name Ruiz, the result is "Ana Ruiz".
                String nombreCompleto = perfilCazador.getFirstName();
                if (TextoUtil.isTextoValido(perfilCazador.getMiddleName()))
                    nombreCompleto += " " + perfilCazador.getMiddleName();
                if (TextoUtil.isTextoValido(perfilCazador.getLastName()))
                    nombreCompleto += " " + perfilCazador.getLastName();
                String link = null;
                try {
                    // The nick and the full name are URL-encoded. If encoding throws, link stays
                    // null and the copy dialog still opens with it.
                    link = "https://app.example/addFriend?nick=" + URLEncoder.encode(perfilCazador.getNick(), Charsets.UTF_8.name())+"&nombre="+ URLEncoder.encode(nombreCompleto, Charsets.UTF_8.name());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // The copy dialog gets the link, which may be null, together with the nick itself.
                CopyProviderDialog copyProviderDialog = new CopyProviderDialog(context,link,R.string.txt_copiar_nick,perfilCazador.getNick());
                copyProviderDialog.show();
            }
        });

    }

}
