/*
 * Shows a welcome dialog whose header line is optional. The constructor loads the hunter profile,
 * stores the header flag and builds the view right away. Pressing the confirm button saves,
 * through DataManager, a mark that the dialog has been shown, and then closes it.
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

public class PrimeraEjecucionDialog extends Dialog {

    private Context context;
    private Activity activity;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private boolean cabecera;

    public PrimeraEjecucionDialog(Context context, Activity activity, boolean cabecera) {
        // The dialog window is bound to the activity passed in; the separate context is used only
        // for the profile lookup.
        super(activity);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.activity = activity;
        this.cabecera = cabecera;
        initFragment();
    }

    public void initFragment() {
        setContentView(R.layout.dialog_bienvenida);

        //Inflate the view
        TextView cabeceraDialog = (TextView) this.findViewById(R.id.txt_dialog_bienvenida_cabecera);
        Button botonEntendido = (Button) this.findViewById(R.id.btn_dialog_bienvenida_entendido);

        // With the flag false the header is set to GONE, so it takes no space in the layout.
        if (cabecera) {
            cabeceraDialog.setVisibility(View.VISIBLE);
        } else {
            cabeceraDialog.setVisibility(View.GONE);
        }

        //Acciones botón entendido (desactivar para futuras consultas)
        botonEntendido.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                //Guarda la marca de diálogo mostrado
                Controlador.getInstance().getDataManager().setPrimeraEjecucionDialogoMostrado(activity);
                // The shown mark is saved through the activity before the dialog closes.
                dismiss();
            }
        });

    }
}
