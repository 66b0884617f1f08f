/*
 * Handles a pick from the locality suggestion list on the event-planning screen. The chosen
 * LocalidadJSON is copied into the coto for event types 1 and 4, or into the establecimiento for
 * type 3. The province and region fields are then shown and filled, the clear buttons swap and the
 * locality field is locked. Finally the matching name field's adapter gets the locality id, and a
 * posted runnable moves focus and the keyboard to that name field.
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

class NewEventPlanificarEventoActivityLocalidadClickListener implements AdapterView.OnItemClickListener {
    /**
     * Screen whose static accessors hold the event type, the future event and the form views this
     * listener reads and writes.
     */
    public final NewEventPlanificarEventoActivity activity;

    public NewEventPlanificarEventoActivityLocalidadClickListener(NewEventPlanificarEventoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the clicked position must be a LocalidadJSON, or the cast throws
        // ClassCastException.
        LocalidadJSON localidadSelected = (LocalidadJSON) parent.getItemAtPosition(position);
        // Types 1 and 4 write to the coto and type 3 writes to the establecimiento. For any other
        // type no model field changes, but the view updates below still run.
        if (NewEventPlanificarEventoActivity.getTipoEvento(activity) != 1 && NewEventPlanificarEventoActivity.getTipoEvento(activity) != 4) {
            if (NewEventPlanificarEventoActivity.getTipoEvento(activity) == 3) {
                NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().setLocalidad(localidadSelected.getLocalidad());
                NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().setLocalidadId(localidadSelected.getLocalidadId());
                NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().setProvincia(localidadSelected.getProvincia());
                NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().setComunidadAutonoma(localidadSelected.getComunidadAutonoma());
            }
        } else {
            NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().setLocalidad(localidadSelected.getLocalidad());
            NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().setLocalidadId(localidadSelected.getLocalidadId());
            NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().setProvincia(localidadSelected.getProvincia());
            NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().setComunidadAutonoma(localidadSelected.getComunidadAutonoma());
        }
        // Rewrites the field's own current text through AutocompleteJSON.formartMoreInfo rather
        // than taking the name from the selected item.
        NewEventPlanificarEventoActivity.getLocalidadText(activity).setText(AutocompleteJSON.formartMoreInfo(NewEventPlanificarEventoActivity.getLocalidadText(activity).getText().toString()));
        // These views are looked up and stored in the activity before use, so the getters below
        // return them.
        NewEventPlanificarEventoActivity.setLayoutInfoLocalidad(activity, (LinearLayout) activity.findViewById(R.id.layout_info_localidad));
        NewEventPlanificarEventoActivity.setProvinciaText(activity, (EditText) activity.findViewById(R.id.textProvince));
        NewEventPlanificarEventoActivity.setComunidadAutonomaText(activity, (EditText) activity.findViewById(R.id.textAC));
        // 0 is View.VISIBLE and 8 is View.GONE: the province and region panel appears, the country
        // clear button hides and the locality clear button shows.
        NewEventPlanificarEventoActivity.getLayoutInfoLocalidad(activity).setVisibility(0);
        NewEventPlanificarEventoActivity.getProvinciaText(activity).setText(localidadSelected.getProvincia());
        NewEventPlanificarEventoActivity.getComunidadAutonomaText(activity).setText(localidadSelected.getComunidadAutonoma());
        NewEventPlanificarEventoActivity.setClearPaisButton(activity, (AppCompatImageButton) activity.findViewById(R.id.clearCotoPaisBtn));
        NewEventPlanificarEventoActivity.getClearPaisButton(activity).setVisibility(8);
        NewEventPlanificarEventoActivity.setClearLocalidadButton(activity, (AppCompatImageButton) activity.findViewById(R.id.clearCotoLocalidadBtn));
        NewEventPlanificarEventoActivity.getClearLocalidadButton(activity).setVisibility(0);
        NewEventPlanificarEventoActivity.getLocalidadText(activity).setEnabled(NewEventPlanificarEventoActivity.getLocalidadText(activity), false);
        // Focus moves only for types 1, 3 and 4. Any other type returns here after the view
        // changes above.
        if (NewEventPlanificarEventoActivity.getTipoEvento(activity) != 1 && NewEventPlanificarEventoActivity.getTipoEvento(activity) != 4) {
            if (NewEventPlanificarEventoActivity.getTipoEvento(activity) == 3) {
                NewEventPlanificarEventoActivity.getEstablecimientoNombreText(activity).requestFocus();
                EstablecimientoAutoCompleteAdapter auxAdapter = new EstablecimientoAutoCompleteAdapter(activity, NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId(), 0L);
                auxAdapter.setLocalidadId(localidadSelected.getLocalidadId());
                ((EstablecimientoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getEstablecimientoNombreText(activity).getAdapter()).setLocalidadId(localidadSelected.getLocalidadId());
                // The adapter already attached to the name field receives the selected locality
                // id, and the focus and keyboard request is posted so it runs after this click has
                // been handled.
                NewEventPlanificarEventoActivity.getEstablecimientoNombreText(activity).post(new NewEventPlanificarEventoActivityLocalidadEstablecimientoFocusRunnable(this));
                return;
            }
            return;
        }
        // Types 1 and 4: the coto name field is focused at once and its attached adapter gets the
        // locality id. The posted runnable then repeats the focus in touch mode and opens the
        // keyboard.
        NewEventPlanificarEventoActivity.getCotoNombreText(activity).requestFocus();
        CotoAutoCompleteAdapter auxAdapter2 = new CotoAutoCompleteAdapter(activity, NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId(), 0L);
        auxAdapter2.setLocalidadId(localidadSelected.getLocalidadId());
        ((CotoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getCotoNombreText(activity).getAdapter()).setLocalidadId(localidadSelected.getLocalidadId());
        NewEventPlanificarEventoActivity.getCotoNombreText(activity).post(new NewEventPlanificarEventoActivityLocalidadCotoFocusRunnable(this));
    }
}
