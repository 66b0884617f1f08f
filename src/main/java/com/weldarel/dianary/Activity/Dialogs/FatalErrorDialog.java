/*
 * Shows a blocking error popup whose only button ends the app: it closes the popup, finishes the
 * given activity and terminates the process. The constructor builds the view at once, and the
 * cabecera flag decides whether the header text is shown.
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

public class FatalErrorDialog extends Dialog {

    private Activity activity;
    private Context context;
    private boolean cabecera;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * Two contexts are kept: the dialog window is attached to activity, while context is used only
     * for the profile lookup.
     */
    public FatalErrorDialog(Context context, Activity activity, boolean cabecera) {
        super(activity);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.activity = activity;
        this.cabecera = cabecera;
        this.initFragment();
    }


    public void initFragment(){
        this.setContentView(R.layout.dialog_fatal_error);

        TextView textCabeceraError = (TextView) this.findViewById(R.id.txt_dialog_fatal_error_cabecera);
        Button btnEntendido = (Button) this.findViewById(R.id.btn_dialog_fatal_error_entendido);

        if (cabecera) {
            textCabeceraError.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the header's space from the layout, unlike INVISIBLE.
            textCabeceraError.setVisibility(View.GONE);
        }

        btnEntendido.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // dismiss is called only while the activity is not already finishing; finish and
                // exit run in both cases.
                if (!activity.isFinishing()){
                    dismiss();
                }
                activity.finish();
                // System.exit(0) stops the whole process, so any other activities and pending work
                // end as well; status 0 reports a normal exit.
                System.exit(0);
            }
        });

    }

}
