/*
 * Shows a two-option menu for one budget line item, opened over a DetallePresupuestoActivity. The
 * constructor resolves the hunter profile, keeps the item and builds the view at once, so the
 * dialog is ready before show() is called. Picking either option closes the dialog and passes the
 * profile and item back to the hosting activity, through showMoreInfo or showAddExpense. The
 * context passed in must be a DetallePresupuestoActivity, because both click handlers cast it to
 * that class.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarel.dianary.Activity.DetallePresupuestoActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PartidasPresupuestoJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

public class PresupuestoOpcionesDialog extends Dialog {

    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private PartidasPresupuestoJSON partidasPresupuestoJSON;
    private final String TAG = "PresupuestoOpcionesDialog";

    public PresupuestoOpcionesDialog(PerfilCazador perfilCazador, PartidasPresupuestoJSON partidasPresupuestoJSON, Context context) {
        super(context);
        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // A null profile falls back to the one DataManager recovers for this context, so callers
        // may pass null.
        if(perfilCazador != null){
            this.perfilCazador = perfilCazador;
        }else{
            this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        }
        this.partidasPresupuestoJSON = partidasPresupuestoJSON;
        // initFragment reads partidasPresupuestoJSON, so the item must be assigned before this
        // call or getComulatedImporte would run on null.
        initFragment();
    }

    public void initFragment() {
        setContentView(R.layout.dialog_opciones_presupuesto);

        //Inflate the view
        LinearLayout verInformacion = (LinearLayout) this.findViewById(R.id.lay_dialog_presupuesto_see_gastos);
        LinearLayout addExpense = (LinearLayout)this.findViewById(R.id.lay_dialog_presupuesto_add_gasto);

        // An accumulated amount above zero gets the enabled style; zero or a negative amount gets
        // the disabled style. Only the style depends on this, and the click listener below is
        // attached in both cases.
        if (partidasPresupuestoJSON.getComulatedImporte() > 0) {
            StyleDialogOptions.setStyleEnable(verInformacion);
        }else{
            StyleDialogOptions.setStyleDisable(verInformacion);
        }

        verInformacion.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The dialog is closed first, then the activity receives the same profile and item
                // this dialog holds.
                dismiss();
                ((DetallePresupuestoActivity)context).showMoreInfo(context, perfilCazador, partidasPresupuestoJSON);
            }
        });

        addExpense.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dismiss();
                ((DetallePresupuestoActivity)context).showAddExpense(context, perfilCazador, partidasPresupuestoJSON);
            }
        });

    }

}
