package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.R;

/**
 * Handles a pick from the locality suggestions: copies the chosen locality into the event, shows
 * province and region, and moves on to the name field.
 */
class NewEventPlanificarEventoActivity$15 implements AdapterView.OnItemClickListener {
    public final NewEventPlanificarEventoActivity this$0;

    public NewEventPlanificarEventoActivity$15(NewEventPlanificarEventoActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalidadJSON localidadSelected = (LocalidadJSON) parent.getItemAtPosition(position);
        // Event types 1 and 4 store the locality on the coto, type 3 on the establecimiento; any
        // other type writes nothing to the event but still updates the views below.
        if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) != 1 && NewEventPlanificarEventoActivity.getTipoEvento(this$0) != 4) {
            if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 3) {
                NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().setLocalidad(localidadSelected.getLocalidad());
                NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().setLocalidadId(localidadSelected.getLocalidadId());
                NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().setProvincia(localidadSelected.getProvincia());
                NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().setComunidadAutonoma(localidadSelected.getComunidadAutonoma());
            }
        } else {
            NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().setLocalidad(localidadSelected.getLocalidad());
            NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().setLocalidadId(localidadSelected.getLocalidadId());
            NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().setProvincia(localidadSelected.getProvincia());
            NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().setComunidadAutonoma(localidadSelected.getComunidadAutonoma());
        }
        // Replaces the field text with AutocompleteJSON.formartMoreInfo of its current text, not
        // with a value taken from localidadSelected.
        NewEventPlanificarEventoActivity.getLocalidadText(this$0).setText(AutocompleteJSON.formartMoreInfo(NewEventPlanificarEventoActivity.getLocalidadText(this$0).getText().toString()));
        // The info views are looked up again on every pick and stored on the activity, so later
        // getters return these instances.
        NewEventPlanificarEventoActivity.setLayoutInfoLocalidad(this$0, (LinearLayout) this$0.findViewById(R.id.layout_info_localidad));
        NewEventPlanificarEventoActivity.setProvinciaText(this$0, (EditText) this$0.findViewById(R.id.textProvince));
        NewEventPlanificarEventoActivity.setComunidadAutonomaText(this$0, (EditText) this$0.findViewById(R.id.textAC));
        // 0 is View.VISIBLE and 8 is View.GONE; the country clear button is hidden while the
        // locality one is shown.
        NewEventPlanificarEventoActivity.getLayoutInfoLocalidad(this$0).setVisibility(0);
        NewEventPlanificarEventoActivity.getProvinciaText(this$0).setText(localidadSelected.getProvincia());
        NewEventPlanificarEventoActivity.getComunidadAutonomaText(this$0).setText(localidadSelected.getComunidadAutonoma());
        NewEventPlanificarEventoActivity.setClearPaisButton(this$0, (AppCompatImageButton) this$0.findViewById(R.id.clearCotoPaisBtn));
        NewEventPlanificarEventoActivity.getClearPaisButton(this$0).setVisibility(8);
        NewEventPlanificarEventoActivity.setClearLocalidadButton(this$0, (AppCompatImageButton) this$0.findViewById(R.id.clearCotoLocalidadBtn));
        NewEventPlanificarEventoActivity.getClearLocalidadButton(this$0).setVisibility(0);
        NewEventPlanificarEventoActivity.getLocalidadText(this$0).setEnabled(NewEventPlanificarEventoActivity.getLocalidadText(this$0), false);
        // Same type split as above; for any type other than 1, 3 or 4 no field takes focus after
        // the pick.
        if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) != 1 && NewEventPlanificarEventoActivity.getTipoEvento(this$0) != 4) {
            if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 3) {
                NewEventPlanificarEventoActivity.getEstablecimientoNombreText(this$0).requestFocus();
                // This adapter is built and given the locality but never attached; the filter
                // change only reaches the field through its existing adapter on the next line.
                EstablecimientoAutoCompleteAdapter auxAdapter = new EstablecimientoAutoCompleteAdapter(this$0, NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId(), 0L);
                auxAdapter.setLocalidadId(localidadSelected.getLocalidadId());
                ((EstablecimientoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getEstablecimientoNombreText(this$0).getAdapter()).setLocalidadId(localidadSelected.getLocalidadId());
                // Focus and keyboard are deferred through post so they run after the current click
                // has finished being handled.
                NewEventPlanificarEventoActivity.getEstablecimientoNombreText(this$0).post(new NewEventPlanificarEventoActivity$15$2(this));
                return;
            }
            return;
        }
        NewEventPlanificarEventoActivity.getCotoNombreText(this$0).requestFocus();
        // Built and configured but not attached; only the adapter already on the coto field gets
        // the new locality id.
        CotoAutoCompleteAdapter auxAdapter2 = new CotoAutoCompleteAdapter(this$0, NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId(), 0L);
        auxAdapter2.setLocalidadId(localidadSelected.getLocalidadId());
        ((CotoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getCotoNombreText(this$0).getAdapter()).setLocalidadId(localidadSelected.getLocalidadId());
        NewEventPlanificarEventoActivity.getCotoNombreText(this$0).post(new NewEventPlanificarEventoActivity$15$1(this));
    }
}
