package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.view.View;

import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * Click handler that clears the chosen localidad and everything that depends on it, then leaves
 * the localidad field editable and focused for a new entry.
 */
class NewEventPlanificarEventoActivity$33 extends CustomSafeClickListener {
    public final NewEventPlanificarEventoActivity this$0;

    public NewEventPlanificarEventoActivity$33(NewEventPlanificarEventoActivity newEventPlanificarEventoActivity) {
        super();
        this.this$0 = newEventPlanificarEventoActivity;
    }

    @Override
    public void performClick(View view) {
        // The field reference is looked up again from the layout before use, so later calls act on
        // the view that is currently inflated.
        NewEventPlanificarEventoActivity.setLocalidadAC(this.this$0, (DelayAutoCompleteTextView) this.this$0.findViewById(R.id.holder_coto_localidadAC));
        NewEventPlanificarEventoActivity.getLocalidadAC(this.this$0).setText("");
        // Tipo 1 and 4 keep their place in the coto; tipo 3 keeps it in the establecimiento. Any
        // other tipo only clears the localidad text and re-enables the field.
        if (NewEventPlanificarEventoActivity.getTipoEventoId(this.this$0) == 1 || NewEventPlanificarEventoActivity.getTipoEventoId(this.this$0) == 4) {
            // A localidadId of 0 means that no localidad is selected.
            NewEventPlanificarEventoActivity.getDataholder(this.this$0).getCoto().setLocalidadId(0);
            NewEventPlanificarEventoActivity.setNombreCotoAC(this.this$0, (DelayAutoCompleteTextView) this.this$0.findViewById(R.id.holder_coto_nombreAC));
            NewEventPlanificarEventoActivity.getNombreCotoAC(this.this$0).setText("");
            this.this$0.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(8);
            this.this$0.findViewById(R.id.holder_coto_nombreACTextError).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarCotoNombre(this.this$0).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarLocalidadNombre(this.this$0).setVisibility(8);
            // The country-clear button stays visible, because only the localidad and the levels
            // below it are reset.
            NewEventPlanificarEventoActivity.getBorrarPais(this.this$0).setVisibility(0);
            NewEventPlanificarEventoActivity.getDataholder(this.this$0).getCoto().setCotoId(0);
            NewEventPlanificarEventoActivity.getDataholder(this.this$0).getCoto().setName("");
            new CotoAutoCompleteAdapter(this.this$0, NewEventPlanificarEventoActivity.getDataholder(this.this$0).getCoto().getPaisId(), 0).setLocalidadId(0);
            ((CotoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getNombreCotoAC(this.this$0).getAdapter()).setLocalidadId(0);
            // The focus request is posted, so it runs after this handler returns and leaves the
            // localidad field focused.
            NewEventPlanificarEventoActivity.getNombreCotoAC(this.this$0).post(new Runnable() {
                public void run() {
                    NewEventPlanificarEventoActivity.getLocalidadAC(NewEventPlanificarEventoActivity$33.this.this$0).requestFocus();
                }
            });
        } else if (NewEventPlanificarEventoActivity.getTipoEventoId(this.this$0) == 3) {
            NewEventPlanificarEventoActivity.getDataholder(this.this$0).getEstablecimiento().setLocalidadId(0);
            NewEventPlanificarEventoActivity.setNombreEstablecimientoAC(this.this$0, (DelayAutoCompleteTextView) this.this$0.findViewById(R.id.holder_establecimiento_nombreAC));
            NewEventPlanificarEventoActivity.getNombreEstablecimientoAC(this.this$0).setText("");
            this.this$0.findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(8);
            this.this$0.findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarEstablecimientoNombre(this.this$0).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarLocalidadNombre(this.this$0).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarPais(this.this$0).setVisibility(0);
            NewEventPlanificarEventoActivity.getDataholder(this.this$0).getEstablecimiento().setEstablecimientoId(0);
            NewEventPlanificarEventoActivity.getDataholder(this.this$0).getEstablecimiento().setName("");
            new EstablecimientoAutoCompleteAdapter(this.this$0, NewEventPlanificarEventoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId(), 0).setLocalidadId(0);
            ((EstablecimientoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getNombreEstablecimientoAC(this.this$0).getAdapter()).setLocalidadId(0);
            // The focus request is posted, so it runs after this handler returns and leaves the
            // localidad field focused.
            NewEventPlanificarEventoActivity.getNombreEstablecimientoAC(this.this$0).post(new Runnable() {
                public void run() {
                    NewEventPlanificarEventoActivity.getLocalidadAC(NewEventPlanificarEventoActivity$33.this.this$0).requestFocus();
                }
            });
        }
        // This runs for every tipo, so the localidad field can always be edited again after the
        // clear.
        NewEventPlanificarEventoActivity.getLocalidadAC(this.this$0).setEnabled(true);
        NewEventPlanificarEventoActivity.getLocalidadAC(this.this$0).setTextColor(Color.parseColor("#000000"));
        NewEventPlanificarEventoActivity.getLocalidadAC(this.this$0).requestFocus();
    }
}
