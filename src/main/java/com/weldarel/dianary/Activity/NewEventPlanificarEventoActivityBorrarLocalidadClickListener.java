/*
 * Clears the chosen locality on the new-event planning screen and resets whatever depends on it.
 * On click, the listener reads and writes the activity's fields through its static accessors. It
 * empties the locality field. Then, depending on the event type, it clears either the coto or the
 * establecimiento name, ids and info/error texts in the shared data holder. It also hides their
 * delete buttons and shows the country delete button. Finally it leaves the locality field
 * enabled, black and focused.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.view.View;

import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class NewEventPlanificarEventoActivityBorrarLocalidadClickListener extends CustomSafeClickListener {
    /**
     * The activity whose views and data holder this listener edits; every step below goes through
     * that activity's static getters and setters rather than state of its own.
     */
    public final NewEventPlanificarEventoActivity activity;

    public NewEventPlanificarEventoActivityBorrarLocalidadClickListener(NewEventPlanificarEventoActivity newEventPlanificarEventoActivity) {
        super();
        this.activity = newEventPlanificarEventoActivity;
    }

    @Override
    public void performClick(View view) {
        // The locality view is looked up again and stored on the activity before use, so the
        // getter calls that follow act on the view currently in the layout.
        NewEventPlanificarEventoActivity.setLocalidadAC(this.activity, (DelayAutoCompleteTextView) this.activity.findViewById(R.id.holder_coto_localidadAC));
        NewEventPlanificarEventoActivity.getLocalidadAC(this.activity).setText("");
        // Types 1 and 4 share the coto branch and type 3 takes the establecimiento branch; any
        // other value skips both, so only the locality field itself is reset.
        if (NewEventPlanificarEventoActivity.getTipoEventoId(this.activity) == 1 || NewEventPlanificarEventoActivity.getTipoEventoId(this.activity) == 4) {
            // Zero is written as the locality id in the data holder, the same value the name
            // adapters receive a few lines below.
            NewEventPlanificarEventoActivity.getDataholder(this.activity).getCoto().setLocalidadId(0);
            NewEventPlanificarEventoActivity.setNombreCotoAC(this.activity, (DelayAutoCompleteTextView) this.activity.findViewById(R.id.holder_coto_nombreAC));
            NewEventPlanificarEventoActivity.getNombreCotoAC(this.activity).setText("");
            // Visibility 8 is View.GONE and 0 is View.VISIBLE. The name's info and error texts and
            // the delete buttons for name and locality disappear, and only the country delete
            // button remains shown.
            this.activity.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(8);
            this.activity.findViewById(R.id.holder_coto_nombreACTextError).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarCotoNombre(this.activity).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarLocalidadNombre(this.activity).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarPais(this.activity).setVisibility(0);
            // Id 0 and an empty name clear the stored coto, matching the emptied name field above.
            NewEventPlanificarEventoActivity.getDataholder(this.activity).getCoto().setCotoId(0);
            NewEventPlanificarEventoActivity.getDataholder(this.activity).getCoto().setName("");
            new CotoAutoCompleteAdapter(this.activity, NewEventPlanificarEventoActivity.getDataholder(this.activity).getCoto().getPaisId(), 0).setLocalidadId(0);
            ((CotoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getNombreCotoAC(this.activity).getAdapter()).setLocalidadId(0);
            // The focus request is posted, so it runs after this handler returns and leaves the
            // localidad field focused.
            NewEventPlanificarEventoActivity.getNombreCotoAC(this.activity).post(new Runnable() {
                public void run() {
                    NewEventPlanificarEventoActivity.getLocalidadAC(NewEventPlanificarEventoActivityBorrarLocalidadClickListener.this.activity).requestFocus();
                }
            });
        } else if (NewEventPlanificarEventoActivity.getTipoEventoId(this.activity) == 3) {
            // Same reset as the coto branch, applied to the establecimiento part of the data
            // holder and the establecimiento views.
            NewEventPlanificarEventoActivity.getDataholder(this.activity).getEstablecimiento().setLocalidadId(0);
            NewEventPlanificarEventoActivity.setNombreEstablecimientoAC(this.activity, (DelayAutoCompleteTextView) this.activity.findViewById(R.id.holder_establecimiento_nombreAC));
            NewEventPlanificarEventoActivity.getNombreEstablecimientoAC(this.activity).setText("");
            this.activity.findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(8);
            this.activity.findViewById(R.id.holder_establecimiento_nombreACTextError).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarEstablecimientoNombre(this.activity).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarLocalidadNombre(this.activity).setVisibility(8);
            NewEventPlanificarEventoActivity.getBorrarPais(this.activity).setVisibility(0);
            NewEventPlanificarEventoActivity.getDataholder(this.activity).getEstablecimiento().setEstablecimientoId(0);
            NewEventPlanificarEventoActivity.getDataholder(this.activity).getEstablecimiento().setName("");
            new EstablecimientoAutoCompleteAdapter(this.activity, NewEventPlanificarEventoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId(), 0).setLocalidadId(0);
            ((EstablecimientoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getNombreEstablecimientoAC(this.activity).getAdapter()).setLocalidadId(0);
            // The focus request is posted, so it runs after this handler returns and leaves the
            // localidad field focused.
            NewEventPlanificarEventoActivity.getNombreEstablecimientoAC(this.activity).post(new Runnable() {
                public void run() {
                    NewEventPlanificarEventoActivity.getLocalidadAC(NewEventPlanificarEventoActivityBorrarLocalidadClickListener.this.activity).requestFocus();
                }
            });
        }
        // These steps run for every event type. The field is enabled and set to black (#000000),
        // then focused at once; the coto and establecimiento branches also queue a second focus
        // request that runs after this method returns.
        NewEventPlanificarEventoActivity.getLocalidadAC(this.activity).setEnabled(true);
        NewEventPlanificarEventoActivity.getLocalidadAC(this.activity).setTextColor(Color.parseColor("#000000"));
        NewEventPlanificarEventoActivity.getLocalidadAC(this.activity).requestFocus();
    }
}
