/*
 * Shows a registration prompt with two buttons: one opens a website through GlobalCustomUtil and
 * the other starts RegistroActivity. The hunter profile is loaded through the DataManager at
 * construction, and each button dismisses the dialog before it acts.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.weldarel.dianary.Activity.RegistroActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class RegistroDialog extends Dialog
    {
    // -------------------------------------------------------------------
    // VARIABLES
    // Generales
    private Context context;
    /**
     * Activity used both to open the web page and to start the registration screen.
     */
    private Activity activity;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    // -------------------------------------------------------------------
    // CONSTRUCTOR
    public RegistroDialog(Context context, Activity activity)
        {
        // The dialog is attached to the activity; the context is kept separately for loading the
        // profile.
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
            // The profile is loaded through the DataManager using the given context.
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
            }

        this.activity = activity;

        // Both buttons are wired here, during construction.
        initFragment();
        }

    // -------------------------------------------------------------------
    // INIT
    public void initFragment()
        {
        this.setContentView(R.layout.dialog_registro);

        Button btnIrAleatorio = this.findViewById(R.id.btn_dialog_registro_ir_dianary);
        Button btnIrTutorial = this.findViewById(R.id.btn_dialog_registro_ir_tutorial);

        btnIrAleatorio.setOnClickListener(new CustomSafeClickListener()
            {
            @Override
            public void performClick(View v)
                {
                dismiss();
                // The browser is opened through the activity after the dialog has already been
                // dismissed.
                GlobalCustomUtil.visitWeb(activity, "https://www.hunting-app.example");
                }
            });

        btnIrTutorial.setOnClickListener(new CustomSafeClickListener()
            {
            @Override
            public void performClick(View v)
                {
                dismiss();

                // An explicit intent with no extras, started from the activity so RegistroActivity
                // opens in its task.
                Intent intentRegistro = new Intent(activity, RegistroActivity.class);
                activity.startActivity(intentRegistro);
                }
            });
        }
    }
