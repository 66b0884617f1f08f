/*
 * Shows a blocking consent dialog that asks the user to accept the terms of use and then the
 * privacy policy, in that order, each rendered from a language-specific HTML asset in a WebView.
 * At construction it reads the accepted-latest flags from the DataManager to decide which document
 * to show. Accepting records the flag and date both in the DataManager and on the PerfilCazador,
 * which is then persisted through the Controlador. After the terms are accepted, a new instance of
 * this dialog is opened for the privacy policy if it is still pending, and the
 * PrivacyTermsOfUseDialogInterface listener is told when the flow ends. Rejecting offers the
 * choice to stay or to close the whole task.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.weldarel.dianary.Activity.PrivacidadActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.Locale;

/**
 * A Dialog whose content and button behaviour are fixed once, by initFragment, while the
 * constructor runs.
 */
public class PrivacyTermsOfUseDialog extends Dialog
    {
    // -------------------------------------------------------------------
    // VARIABLES
    private Context context;
    private Activity activity;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Profile that receives the acceptance flags and dates: the caller's instance, or one loaded
     * through the DataManager when the caller passes null.
     */
    private PerfilCazador perfilCazador;
    /**
     * Notified when the flow finishes; it is passed on unchanged to any follow-up instance of this
     * dialog.
     */
    private PrivacyTermsOfUseDialogInterface privacyTermsOfUseDialogListener;

    // -------------------------------------------------------------------
    // CONSTRUCTOR
    public PrivacyTermsOfUseDialog(Context context, Activity activity, final PerfilCazador perfilCazador,
                                   PrivacyTermsOfUseDialogInterface privacyTermsOfUseDialogListener)
        {
        // The dialog is built on the activity, while the separate context is only used to load the
        // profile and to build a follow-up dialog.
        super(activity);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();

        if (perfilCazador != null)
            {
            this.perfilCazador = perfilCazador;
            }
        else
            {
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
            }

        this.activity = activity;
        this.privacyTermsOfUseDialogListener = privacyTermsOfUseDialogListener;
        // Runs last so that dataManager, perfilCazador, activity and the listener are all set
        // before the click handlers capture them.
        initFragment();
        }

    // -------------------------------------------------------------------
    // INIT
    public void initFragment()
        {
        this.setContentView(R.layout.dialog_privacy_terms_of_use);

        final TextView txtDialog = this.findViewById(R.id.txt_dialog);

        final WebView webTexto = this.findViewById(R.id.webview);
        Button btnReject = this.findViewById(R.id.btn_dialog_reject);
        Button btnOk = this.findViewById(R.id.btn_dialog_ok);

        // ------------------------------
        // Comprobar qué has aceptado
        if (!dataManager.getAcceptedLastTermsOfUse(activity))
            {
            // Texto
            txtDialog.setText(R.string.dialog_terms_of_use);

            // Mostrar el HTML
            String strPath = "html/terminos_uso_en.html";
            // Only the language part is compared, so any Spanish locale, for example es_MX, gets
            // the Spanish file and every other language gets the English one.
            Locale locale = PrivacidadActivity.getCurrentLocale(activity);
            if (locale.getLanguage().equals("es"))
                strPath = "html/terminos_uso_es.html";

            String encodedString = PrivacidadActivity.getStringEncodedFromAssetsFile(activity, strPath);
            if (encodedString != null)
                {
                // The asset text is turned into bytes with the platform default charset, Base64
                // encoded without padding, and handed to loadData with base64 as its encoding;
                // when the asset yields null the WebView is left empty.
                String encodedHtml = Base64.encodeToString(encodedString.getBytes(), Base64.NO_PADDING);
                if (encodedHtml != null)
                    webTexto.loadData(encodedHtml, "text/html", "base64");
                }

            // Botones
            btnReject.setOnClickListener(new CustomSafeClickListener()
                {
                @Override
                public void performClick(View v)
                    {
                    // The alert's accept button carries the dialog_aceptar label and its cancel
                    // button the dialog_salir label.
                    final CustomAlertDialog alertDialog = new
                            CustomAlertDialog(activity,
                                              activity.getString(R.string.dialog_required),
                                              R.drawable.prohibited,
                                              CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                                              true,
                                              true,
                                              false,
                                              activity.getString(R.string.dialog_aceptar),
                                              activity.getString(R.string.dialog_salir));

                    alertDialog.show();

                    // Accepting here only closes the alert, leaving this consent dialog open so
                    // the user can still agree.
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener()
                        {
                        @Override
                        public void performClick(View v)
                            {
                            if (alertDialog != null && alertDialog.isShowing())
                                {
                                alertDialog.dismiss();
                                }
                            }
                        });

                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener()
                        {
                        @Override
                        public void performClick(View v)
                            {
                            if (alertDialog != null && alertDialog.isShowing())
                                alertDialog.dismiss();
                            // Leaving closes the activity and removes its task, after the alert
                            // has been dismissed.
                            activity.finishAndRemoveTask();
                            }
                        });
                    }
                });

            btnOk.setOnClickListener(new CustomSafeClickListener()
                {
                @Override
                public void performClick(View v)
                    {
                    // One timestamp is shared by the DataManager and the profile, so both record
                    // the same acceptance moment.
                    Date currDate = new Date();

                    dataManager.setAcceptedLastTermsOfUse(activity, true);
                    dataManager.setAcceptedTermsOfUse(activity, currDate);

                    perfilCazador.setAcceptedTermsOfUse(true);
                    perfilCazador.setLastAcceptedTermsOfUse(currDate);
                    // The profile is persisted only after its flag and date are set, so the stored
                    // copy includes this acceptance.
                    controlador.persistirPerfilCazador(activity, perfilCazador);

                    // Inside the anonymous listener this calls the enclosing dialog's dismiss,
                    // closing the terms dialog before any follow-up appears.
                    dismiss();

                    // Mostrar el de política de privacidad
                    if (!dataManager.getAcceptedLastPrivacyPolicy(activity))
                        {
                        // Because the terms flag was just saved, this new instance takes the
                        // privacy-policy branch of initFragment; it reuses the same profile and
                        // listener.
                        PrivacyTermsOfUseDialog privacyTermsDialog =
                                new PrivacyTermsOfUseDialog(context, activity, perfilCazador,
                                                            privacyTermsOfUseDialogListener);
                        // The follow-up cannot be closed with back or an outside touch, leaving
                        // only its own buttons.
                        privacyTermsDialog.setCancelable(false);
                        privacyTermsDialog.show();
                        }
                    else
                        {
                        // The privacy policy is already accepted, so the caller is told right away
                        // that the flow is finished.
                        privacyTermsOfUseDialogListener.onPrivacyTermsOfUseDialogInterfaceFinished();
                        }
                    }
                });
            }
        else
            {
            // Reached when the latest terms are already accepted; the privacy policy is shown only
            // if its latest version is still unaccepted.
            if (!dataManager.getAcceptedLastPrivacyPolicy(activity))
                {
                // Texto
                txtDialog.setText(R.string.dialog_privacy_policy);

                // Obtener el texto
                String strPath = "html/politica_privacidad_en.html";
                Locale locale = PrivacidadActivity.getCurrentLocale(activity);
                if (locale.getLanguage().equals("es"))
                    strPath = "html/politica_privacidad_es.html";

                // Same loading path as the terms text, with the politica_privacidad files chosen
                // by the same language rule.
                String encodedString = PrivacidadActivity.getStringEncodedFromAssetsFile(activity, strPath);
                if (encodedString != null)
                    {
                    String encodedHtml = Base64.encodeToString(encodedString.getBytes(), Base64.NO_PADDING);
                    if (encodedHtml != null)
                        webTexto.loadData(encodedHtml, "text/html", "base64");
                    }

                // Botones
                btnReject.setOnClickListener(new CustomSafeClickListener()
                    {
                    @Override
                    public void performClick(View v)
                        {
                        // Same required notice as for the terms: accept returns to this dialog,
                        // leave closes the task.
                        final CustomAlertDialog alertDialog = new CustomAlertDialog(activity,
                                                                                    activity.getString(R.string.dialog_required),
                                                                                    R.drawable.prohibited,
                                                                                    CustomAlertDialog.CABECERA_COLOR_PROHIBITED,
                                                                                    true,
                                                                                    true,
                                                                                    false,
                                                                                    activity.getString(R.string.dialog_aceptar),
                                                                                    activity.getString(R.string.dialog_salir));

                        alertDialog.show();

                        alertDialog.setBotonAceptarListener(new CustomSafeClickListener()
                            {
                            @Override
                            public void performClick(View v)
                                {
                                if (alertDialog != null && alertDialog.isShowing())
                                    {
                                    alertDialog.dismiss();
                                    }
                                }
                            });

                        alertDialog.setBotonCancelarListener(new CustomSafeClickListener()
                            {
                            @Override
                            public void performClick(View v)
                                {
                                if (alertDialog != null && alertDialog.isShowing())
                                    {
                                    alertDialog.dismiss();
                                    }
                                activity.finishAndRemoveTask();
                                }
                            });
                        }
                    });

                btnOk.setOnClickListener(new CustomSafeClickListener()
                    {
                    @Override
                    public void performClick(View v)
                        {
                        Date currDate = new Date();

                        // Mirrors the terms acceptance: flag and date in the DataManager, then on
                        // the profile, then persisted.
                        dataManager.setAcceptedLastPrivacyPolicy(activity, true);
                        dataManager.setAcceptedPrivacyPolicy(activity, currDate);

                        perfilCazador.setAcceptedPrivacyPolicy(true);
                        perfilCazador.setLastAcceptedPrivacyPolicy(currDate);
                        controlador.persistirPerfilCazador(activity, perfilCazador);

                        dismiss();
                        // The listener is called after dismiss, so the caller sees the dialog
                        // already closed.
                        privacyTermsOfUseDialogListener.onPrivacyTermsOfUseDialogInterfaceFinished();
                        }
                    });
                }
            else
                {
                // With both documents accepted, the dialog closes at once during construction, and
                // the listener is not called from this path.
                dismiss();
                }
            }
        }
    }
