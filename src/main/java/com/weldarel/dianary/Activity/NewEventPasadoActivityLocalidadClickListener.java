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
 * Handles picking a locality: copies it into the coto or establishment, locks the locality field
 * and moves on to the name field.
 */
class NewEventPasadoActivity$12 implements AdapterView.OnItemClickListener {
    public final CotoAutoCompleteAdapter val$cotoAdapter;
    public final EstablecimientoAutoCompleteAdapter val$establecimientoAdapter;
    public final NewEventPasadoActivity this$0;

    public NewEventPasadoActivity$12(NewEventPasadoActivity newEventPasadoActivity, CotoAutoCompleteAdapter cotoAutoCompleteAdapter, EstablecimientoAutoCompleteAdapter establecimientoAutoCompleteAdapter) {
        this.this$0 = newEventPasadoActivity;
        this.val$cotoAdapter = cotoAutoCompleteAdapter;
        this.val$establecimientoAdapter = establecimientoAutoCompleteAdapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        LocalidadJSON localidadJSON = (LocalidadJSON) adapterView.getItemAtPosition(i);
        // Hunts and observations store place data on the coto; other events store it on the
        // establishment.
        if (NewEventPasadoActivity.isCaceria(this.this$0) || NewEventPasadoActivity.isObservacion(this.this$0)) {
            NewEventPasadoActivity.getDataholder(this.this$0).getCoto().setLocalidad(localidadJSON.getLocalidad());
            NewEventPasadoActivity.getDataholder(this.this$0).getCoto().setLocalidadId(localidadJSON.getLocalidadId());
            NewEventPasadoActivity.getDataholder(this.this$0).getCoto().setProvincia(localidadJSON.getProvincia());
            NewEventPasadoActivity.getDataholder(this.this$0).getCoto().setComunidadAutonoma(localidadJSON.getComunidadAutonoma());
        } else if (NewEventPasadoActivity.isOtroEvento(this.this$0)) {
            NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().setLocalidad(localidadJSON.getLocalidad());
            NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().setLocalidadId(localidadJSON.getLocalidadId());
            NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().setProvincia(localidadJSON.getProvincia());
            NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().setComunidadAutonoma(localidadJSON.getComunidadAutonoma());
        }
        // The field text is rewritten through formartMoreInfo so it holds the formatted form, not
        // the raw suggestion text.
        NewEventPasadoActivity.getLocalidadAC(this.this$0).setText(AutocompleteJSON.formartMoreInfo(NewEventPasadoActivity.getLocalidadAC(this.this$0).getText().toString()));
        // The views are looked up again on each click before use, and the setters keep them in the
        // activity.
        NewEventPasadoActivity.setRestoDatosLocalidad(this.this$0, (LinearLayout) this.this$0.findViewById(R.id.layout_info_localidad));
        NewEventPasadoActivity.setProvinceInput(this.this$0, (EditText) this.this$0.findViewById(R.id.textProvince));
        NewEventPasadoActivity.setAcInput(this.this$0, (EditText) this.this$0.findViewById(R.id.textAC));
        NewEventPasadoActivity.getRestoDatosLocalidad(this.this$0).setVisibility(0);
        NewEventPasadoActivity.getProvinceInput(this.this$0).setText(localidadJSON.getProvincia());
        NewEventPasadoActivity.getAcInput(this.this$0).setText(localidadJSON.getComunidadAutonoma());
        NewEventPasadoActivity.setBorrarPais(this.this$0, (AppCompatImageButton) this.this$0.findViewById(R.id.clearCotoPaisBtn));
        // The country clear button is hidden once a locality is chosen; the locality clear button
        // is shown instead.
        NewEventPasadoActivity.getBorrarPais(this.this$0).setVisibility(8);
        NewEventPasadoActivity.setBorrarLocalidadNombre(this.this$0, (AppCompatImageButton) this.this$0.findViewById(R.id.clearCotoLocalidadBtn));
        NewEventPasadoActivity.getBorrarLocalidadNombre(this.this$0).setVisibility(0);
        if (NewEventPasadoActivity.isCaceria(this.this$0) || NewEventPasadoActivity.isObservacion(this.this$0)) {
            NewEventPasadoActivity.getNombreCotoAC(this.this$0).requestFocus();
            // The locality field is disabled so it cannot be changed until it is cleared.
            NewEventPasadoActivity.getLocalidadAC(this.this$0).setEnabled(NewEventPasadoActivity.getLocalidadAC(this.this$0), false);
            // The locality id goes to both the captured adapter and the one attached to the field,
            // so later suggestions are filtered by it whichever instance is used.
            this.val$cotoAdapter.setLocalidadId(localidadJSON.getLocalidadId());
            ((CotoAutoCompleteAdapter) NewEventPasadoActivity.getNombreCotoAC(this.this$0).getAdapter()).setLocalidadId(localidadJSON.getLocalidadId());
            // Posting delays the focus and keyboard request until after this click has been
            // handled.
            NewEventPasadoActivity.getNombreCotoAC(this.this$0).post(new NewEventPasadoActivity$12$1(this));
        } else if (NewEventPasadoActivity.isOtroEvento(this.this$0)) {
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$0).requestFocus();
            NewEventPasadoActivity.getLocalidadAC(this.this$0).setEnabled(NewEventPasadoActivity.getLocalidadAC(this.this$0), false);
            this.val$establecimientoAdapter.setLocalidadId(localidadJSON.getLocalidadId());
            ((EstablecimientoAutoCompleteAdapter) NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$0).getAdapter()).setLocalidadId(localidadJSON.getLocalidadId());
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$0).post(new NewEventPasadoActivity$12$2(this));
        }
    }
}
