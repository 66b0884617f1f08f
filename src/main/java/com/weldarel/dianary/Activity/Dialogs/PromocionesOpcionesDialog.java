/*
 * Offers detail and contact actions for one promotion (AnuncioJSON) as rows in a dialog. The
 * detail row is always active. The web, email, phone and code rows are shown only when the
 * matching promotion field passes TextoUtil.isTextoValido, and are hidden otherwise. Each row
 * first dismisses the dialog, then records the interaction through AnuncioUtil (a view for the
 * detail row, a click for the others) and performs its action. Web and email are skipped with an
 * offline toast when the Controlador is in offline mode, while phone and code run regardless.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.weldarel.dianary.Activity.DetallePromocionActivity;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

public class PromocionesOpcionesDialog extends Dialog
    {
    // -------------------------------------------------------------------
    // CONSTANTES
    private static final String TAG = "PromocionesOpcionesDialog";

    // -------------------------------------------------------------------
    // VARIABLES

    // Generales
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * Progress dialog that the lifecycle callbacks below dismiss whenever it is non-null.
     */
    private ProgressDialog loadingDialog;

    // Privadas
    private AnuncioJSON anuncio;

    // -------------------------------------------------------------------
    // CONSTRUCTOR
    public PromocionesOpcionesDialog(final AnuncioJSON anuncio, final Context context)
        {
        // The promotion must be non-null, since initFragment reads its fields while the
        // constructor runs.
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        this.anuncio = anuncio;

        // Rows and listeners are set up here, so the dialog is complete before show is called.
        initFragment();
        }

    // -------------------------------------------------------------------
    // INIT
    public void initFragment()
        {
        this.setContentView(R.layout.dialog_opciones_promociones);

        LinearLayout layMoreInfo = this.findViewById(R.id.lay_dialog_promocion_more_info);
        ImageView imgMoreInfo = this.findViewById(R.id.lay_dialog_promocion_more_info_icon);
        LinearLayout layWeb = this.findViewById(R.id.lay_dialog_promocion_visitar_web);
        ImageView imgWeb = this.findViewById(R.id.lay_dialog_promocion_visitar_web_icon);
        LinearLayout layEmail = this.findViewById(R.id.lay_dialog_promocion_enviar_email);
        ImageView imgEmail = this.findViewById(R.id.lay_dialog_promocion_enviar_email_icon);
        LinearLayout layPhone = this.findViewById(R.id.lay_dialog_promocion_llamar);
        ImageView imgPhone = this.findViewById(R.id.lay_dialog_promocion_llamar_icon);
        LinearLayout layCode = this.findViewById(R.id.lay_dialog_promocion_ver_codigo);
        ImageView imgCode = this.findViewById(R.id.lay_dialog_promocion_ver_codigo_icon);

        // Ir al detalle de la promoción
        layMoreInfo.setOnClickListener(new CustomSafeClickListener()
            {
            @Override
            public void performClick(View v)
                {
                dismiss();

                // Actualizar la visualización del anuncio
                AnuncioUtil.updateAnuncioSeen(context, anuncio);

                // Lanzar la actividad
                Intent intent = new Intent(context, DetallePromocionActivity.class);
                // The whole promotion object is passed under the key servicio_detalle_anuncio,
                // which the detail activity has to read with the same key.
                intent.putExtra("servicio_detalle_anuncio", anuncio);
                // NEW_TASK is required when the context is not an Activity; REORDER_TO_FRONT
                // brings an already running detail activity forward instead of starting another
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                }
            });

        // Link a la web
        if (TextoUtil.isTextoValido(anuncio.getClickURL()))
            {
            // Visibility is set in both branches, so the row's default in the layout does not
            // matter.
            layWeb.setVisibility(View.VISIBLE);
            layWeb.setOnClickListener(new CustomSafeClickListener()
                {
                @Override
                public void performClick(View v)
                    {
                    dismiss();

                    // Offline mode is read from the Controlador singleton at click time, not when
                    // the dialog was built, so a change in between takes effect.
                    if (!Controlador.getInstance().isModoOffline())
                        {
                        // Registrar el clic en el anuncio
                        AnuncioUtil.updateAnuncioClick(context, anuncio);
                        // Online, the click is recorded first and then the promotion's URL is
                        // opened.
                        GlobalCustomUtil.visitWeb(context, anuncio.getClickURL());
                        }
                    else
                        {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        else
            layWeb.setVisibility(View.GONE);

        // Enviar email
        if (TextoUtil.isTextoValido(anuncio.getEmail()))
            {
            layEmail.setVisibility(View.VISIBLE);
            layEmail.setOnClickListener(new CustomSafeClickListener()
                {
                @Override
                public void performClick(View v)
                    {
                    dismiss();

                    // Same offline check as the web row: in offline mode no click is recorded and
                    // no email is started.
                    if (!Controlador.getInstance().isModoOffline())
                        {
                        // Registrar el clic en el anuncio
                        AnuncioUtil.updateAnuncioClick(context, anuncio);
                        GlobalCustomUtil.sendEmail(context, anuncio.getEmail());
                        }
                    else
                        {
                        Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        else
            layEmail.setVisibility(View.GONE);

        // Llamar por teléfono
        if (TextoUtil.isTextoValido(anuncio.getTelefono()))
            {
            layPhone.setVisibility(View.VISIBLE);
            layPhone.setOnClickListener(new CustomSafeClickListener()
                {
                @Override
                public void performClick(View v)
                    {
                    dismiss();

                    // Registrar el clic en el anuncio
                    AnuncioUtil.updateAnuncioClick(context, anuncio);

                    // Unlike web and email, the call is not gated by offline mode, and the click
                    // is always recorded before dialing.
                    GlobalCustomUtil.makePhoneCall(context, anuncio.getTelefono());
                    }
                });
            }
        else
            layPhone.setVisibility(View.GONE);

        // Código
        if (TextoUtil.isTextoValido(anuncio.getCodigo()))
            {
            layCode.setVisibility(View.VISIBLE);
            layCode.setOnClickListener(new CustomSafeClickListener()
                {
                @Override
                public void performClick(View v)
                    {
                    dismiss();

                    // Registrar el clic en el anuncio
                    AnuncioUtil.updateAnuncioClick(context, anuncio);

                    // The code is only shown as a long toast; nothing is copied or stored.
                    Toasty.info(context, anuncio.getCodigo(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        else
            layCode.setVisibility(View.GONE);
        }

    // -------------------------------------------------------------------
    // CICLO DE VIDA
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState)
        {
        // After state restoration, any progress dialog still held is closed.
        super.onRestoreInstanceState(savedInstanceState);

        if (loadingDialog != null)
            {
            loadingDialog.dismiss();
            }
        }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
        {
        // Any focus change, gained or lost, closes a held progress dialog.
        super.onWindowFocusChanged(hasFocus);

        if (loadingDialog != null)
            {
            loadingDialog.dismiss();
            }
        }
    }
