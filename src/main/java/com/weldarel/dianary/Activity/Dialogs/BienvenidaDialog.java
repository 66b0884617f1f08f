/*
 * Shows a welcome dialog whose single button records that the first-run message was seen, closes
 * the dialog and then routes the user through the terms-and-privacy dialog when either acceptance
 * is missing, before notifying the caller. The constructor settles on a hunter profile and builds
 * the view at once, so show() can follow straight away. The caller learns that the flow has ended
 * only through the listener. In the terms-not-accepted path the listener never fires if the
 * privacy dialog finishes without the policy being accepted.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

public class BienvenidaDialog extends Dialog {

    private Context context;
    private Activity activity;
    private BienvenidaDialogInterface bienvenidaDialogListener;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * The dialog is built on activity, while context is kept separately and handed on to the
     * privacy dialog. A null perfilCazador is replaced by the profile the data manager has stored
     * for this activity.
     */
    public BienvenidaDialog(Context context, Activity activity, PerfilCazador perfilCazador, BienvenidaDialogInterface bienvenidaDialogListener) {
        super(activity);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        if(perfilCazador!=null){
            this.perfilCazador = perfilCazador;
        }else{
            this.perfilCazador = dataManager.recuperarPerfilCazador(activity);
        }

        this.activity = activity;
        this.bienvenidaDialogListener = bienvenidaDialogListener;
        // Building the layout inside the constructor means the button listener is already attached
        // before the first show().
        initFragment();
    }

    public void initFragment() {
        setContentView(R.layout.dialog_bienvenida);

        TextView title = findViewById(R.id.txt_dialog_bienvenida_cabecera);

        Button btnEntendido = (Button) findViewById(R.id.btn_dialog_bienvenida_entendido);

        btnEntendido.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // This is recorded before any follow-up dialog opens, so the first-run flag is
                // stored even if the user abandons the terms step.
                dataManager.setPrimeraEjecucionDialogoMostrado(activity);

                // The dialog is dismissed before the follow-up dialog is shown, so that dialog
                // does not open on top of this one.
                dismiss();

                // Terms not accepted: the privacy dialog runs, and the listener fires afterwards
                // once the privacy policy is accepted too.
                if (!dataManager.getAcceptedLastTermsOfUse(activity)) {
                    PrivacyTermsOfUseDialog privacyTermsOfUseDialog = new PrivacyTermsOfUseDialog(context, activity, perfilCazador, new PrivacyTermsOfUseDialogInterface() {
                        @Override
                        public void onPrivacyTermsOfUseDialogInterfaceFinished() {
                            if (dataManager.getAcceptedLastPrivacyPolicy(activity)) {
                                bienvenidaDialogListener.onBienvenidaDialogInterfaceFinished();
                            }
                        }
                    });
                    privacyTermsOfUseDialog.show();
                } else {
                    // Terms are accepted but privacy is not. Here the listener fires whenever the
                    // privacy dialog reports that it finished, with no second check of the policy.
                    if (!dataManager.getAcceptedLastPrivacyPolicy(activity)) {
                        PrivacyTermsOfUseDialog privacyTermsOfUseDialog = new PrivacyTermsOfUseDialog(context, activity, perfilCazador, new PrivacyTermsOfUseDialogInterface() {
                            @Override
                            public void onPrivacyTermsOfUseDialogInterfaceFinished() {
                                bienvenidaDialogListener.onBienvenidaDialogInterfaceFinished();
                            }
                        });
                        privacyTermsOfUseDialog.show();
                    } else {
                        // With both accepted no extra dialog is needed, and the caller is notified
                        // immediately.
                        bienvenidaDialogListener.onBienvenidaDialogInterfaceFinished();
                    }
                }
            }
        });
    }
}
