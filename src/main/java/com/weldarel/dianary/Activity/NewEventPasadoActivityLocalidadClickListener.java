/*
 * Handles a pick from the locality autocomplete list. The chosen LocalidadJSON is copied into the
 * activity's data holder, the province and autonomous-community fields are shown and filled, and
 * focus moves on to the next name field. The event type decides the target: caceria and
 * observacion write to the coto and steer the coto-name field, while otro evento writes to the
 * establecimiento and steers the establecimiento-name field. Views are looked up again with
 * findViewById and stored through the activity's static setters before they are read back through
 * its getters, so the getters that follow return the views just found. Showing the keyboard is
 * deferred to a posted focus runnable, which reaches the activity back through this listener.
 */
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

class NewEventPasadoActivityLocalidadClickListener implements AdapterView.OnItemClickListener {
    /**
     * The two name-field adapters given at construction; the one matching the event type gets the
     * chosen locality id so its suggestions can be narrowed.
     */
    public final CotoAutoCompleteAdapter cotoAdapter;
    public final EstablecimientoAutoCompleteAdapter establecimientoAdapter;
    /**
     * Read by the focus runnables posted from onItemClick, which reach the activity only through
     * this field.
     */
    public final NewEventPasadoActivity activity;

    public NewEventPasadoActivityLocalidadClickListener(NewEventPasadoActivity newEventPasadoActivity, CotoAutoCompleteAdapter cotoAutoCompleteAdapter, EstablecimientoAutoCompleteAdapter establecimientoAutoCompleteAdapter) {
        this.activity = newEventPasadoActivity;
        this.cotoAdapter = cotoAutoCompleteAdapter;
        this.establecimientoAdapter = establecimientoAutoCompleteAdapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The clicked row's item must be a LocalidadJSON; any other item type makes this cast
        // throw ClassCastException.
        LocalidadJSON localidadJSON = (LocalidadJSON) adapterView.getItemAtPosition(i);
        // When the activity is none of the three event types, nothing is stored here, but the UI
        // updates that follow still run.
        if (NewEventPasadoActivity.isCaceria(this.activity) || NewEventPasadoActivity.isObservacion(this.activity)) {
            NewEventPasadoActivity.getDataholder(this.activity).getCoto().setLocalidad(localidadJSON.getLocalidad());
            NewEventPasadoActivity.getDataholder(this.activity).getCoto().setLocalidadId(localidadJSON.getLocalidadId());
            NewEventPasadoActivity.getDataholder(this.activity).getCoto().setProvincia(localidadJSON.getProvincia());
            NewEventPasadoActivity.getDataholder(this.activity).getCoto().setComunidadAutonoma(localidadJSON.getComunidadAutonoma());
        } else if (NewEventPasadoActivity.isOtroEvento(this.activity)) {
            NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().setLocalidad(localidadJSON.getLocalidad());
            NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().setLocalidadId(localidadJSON.getLocalidadId());
            NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().setProvincia(localidadJSON.getProvincia());
            NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().setComunidadAutonoma(localidadJSON.getComunidadAutonoma());
        }
        // Replaces the field's text with the result of AutocompleteJSON.formartMoreInfo applied to
        // its current text.
        NewEventPasadoActivity.getLocalidadAC(this.activity).setText(AutocompleteJSON.formartMoreInfo(NewEventPasadoActivity.getLocalidadAC(this.activity).getText().toString()));
        NewEventPasadoActivity.setRestoDatosLocalidad(this.activity, (LinearLayout) this.activity.findViewById(R.id.layout_info_localidad));
        NewEventPasadoActivity.setProvinceInput(this.activity, (EditText) this.activity.findViewById(R.id.textProvince));
        NewEventPasadoActivity.setAcInput(this.activity, (EditText) this.activity.findViewById(R.id.textAC));
        // 0 is View.VISIBLE, which reveals the block holding the province and community fields
        // filled just below.
        NewEventPasadoActivity.getRestoDatosLocalidad(this.activity).setVisibility(0);
        NewEventPasadoActivity.getProvinceInput(this.activity).setText(localidadJSON.getProvincia());
        NewEventPasadoActivity.getAcInput(this.activity).setText(localidadJSON.getComunidadAutonoma());
        NewEventPasadoActivity.setBorrarPais(this.activity, (AppCompatImageButton) this.activity.findViewById(R.id.clearCotoPaisBtn));
        // 8 is View.GONE: the country clear button is hidden while the locality clear button is
        // shown.
        NewEventPasadoActivity.getBorrarPais(this.activity).setVisibility(8);
        NewEventPasadoActivity.setBorrarLocalidadNombre(this.activity, (AppCompatImageButton) this.activity.findViewById(R.id.clearCotoLocalidadBtn));
        NewEventPasadoActivity.getBorrarLocalidadNombre(this.activity).setVisibility(0);
        if (NewEventPasadoActivity.isCaceria(this.activity) || NewEventPasadoActivity.isObservacion(this.activity)) {
            NewEventPasadoActivity.getNombreCotoAC(this.activity).requestFocus();
            NewEventPasadoActivity.getLocalidadAC(this.activity).setEnabled(NewEventPasadoActivity.getLocalidadAC(this.activity), false);
            // The id is set both on the adapter held here and on the adapter actually attached to
            // the name field, so the filter applies whether or not they are the same object.
            this.cotoAdapter.setLocalidadId(localidadJSON.getLocalidadId());
            ((CotoAutoCompleteAdapter) NewEventPasadoActivity.getNombreCotoAC(this.activity).getAdapter()).setLocalidadId(localidadJSON.getLocalidadId());
            // post queues the runnable on the UI thread to run after this handler returns; it then
            // requests focus as if touched and opens the soft keyboard.
            NewEventPasadoActivity.getNombreCotoAC(this.activity).post(new NewEventPasadoActivityLocalidadCotoFocusRunnable(this));
        } else if (NewEventPasadoActivity.isOtroEvento(this.activity)) {
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.activity).requestFocus();
            NewEventPasadoActivity.getLocalidadAC(this.activity).setEnabled(NewEventPasadoActivity.getLocalidadAC(this.activity), false);
            // Same pair of updates for the establecimiento adapters when the event is otro evento.
            this.establecimientoAdapter.setLocalidadId(localidadJSON.getLocalidadId());
            ((EstablecimientoAutoCompleteAdapter) NewEventPasadoActivity.getNombreEstablecimientoAC(this.activity).getAdapter()).setLocalidadId(localidadJSON.getLocalidadId());
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.activity).post(new NewEventPasadoActivityLocalidadEstablecimientoFocusRunnable(this));
        }
    }
}
