/*
 * Handles a pick from the country autocomplete list. It runs the mandatory-id check for the
 * country field against the id already in the data holder, reveals the coto info and the country
 * clear button, then locks the country field and greys its text. When the stored country id is
 * nonzero, it sets that id on the name-field adapter and the locality adapter of the current event
 * type, and posts runnables that focus those fields and open the keyboard. Caceria and observacion
 * read the coto's country id, and otro evento reads the establecimiento's.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter;
import com.weldarel.dianary.Activity.Utils.ValidationUtil;
import com.weldarel.dianary.R;

class NewEventPasadoActivityPaisClickListener implements AdapterView.OnItemClickListener {
    public final CotoAutoCompleteAdapter cotoAdapter;
    public final EstablecimientoAutoCompleteAdapter establecimientoAdapter;
    /**
     * Locality suggestions are narrowed by the chosen country through this adapter, alongside the
     * name-field adapter of the current event type.
     */
    public final LocalidadAutoCompleteAdapter localidadAdapter;
    public final NewEventPasadoActivity activity;

    public NewEventPasadoActivityPaisClickListener(NewEventPasadoActivity newEventPasadoActivity, CotoAutoCompleteAdapter cotoAutoCompleteAdapter, LocalidadAutoCompleteAdapter localidadAutoCompleteAdapter, EstablecimientoAutoCompleteAdapter establecimientoAutoCompleteAdapter) {
        this.activity = newEventPasadoActivity;
        this.cotoAdapter = cotoAutoCompleteAdapter;
        this.localidadAdapter = localidadAutoCompleteAdapter;
        this.establecimientoAdapter = establecimientoAutoCompleteAdapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The TextInputLayout is looked up and stored in the activity first, because the
        // validation below reads it back through getPaisACText.
        NewEventPasadoActivity.setPaisACText(this.activity, (TextInputLayout) this.activity.findViewById(R.id.holder_text_coto_pais));
        TextView textView = (TextView) this.activity.findViewById(R.id.holder_cotoPaisACTextError);
        if (NewEventPasadoActivity.isCaceria(this.activity) || NewEventPasadoActivity.isObservacion(this.activity)) {
            // Passes the stored country id minus one (for example, id 3 gives 2) together with the
            // layout and the error TextView. The country id is only read here, so it must already
            // be in the data holder when this handler runs.
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPasadoActivity.getDataholder(this.activity).getCoto().getPaisId() - 1, NewEventPasadoActivity.getPaisACText(this.activity), textView);
        } else if (NewEventPasadoActivity.isOtroEvento(this.activity)) {
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId() - 1, NewEventPasadoActivity.getPaisACText(this.activity), textView);
        }
        // 0 is View.VISIBLE for both the coto info block and the name-field info text.
        this.activity.findViewById(R.id.layout_info_coto).setVisibility(0);
        this.activity.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(0);
        NewEventPasadoActivity.setBorrarPais(this.activity, (AppCompatImageButton) this.activity.findViewById(R.id.clearCotoPaisBtn));
        NewEventPasadoActivity.getBorrarPais(this.activity).setVisibility(0);
        NewEventPasadoActivity.getLocalidadAC(this.activity).requestFocus();
        // Disabling the field stops the chosen country from being retyped, and its text is set to
        // mid grey, #808080.
        NewEventPasadoActivity.getPaisAC(this.activity).setEnabled(false);
        NewEventPasadoActivity.getPaisAC(this.activity).setTextColor(Color.parseColor("#808080"));
        if (NewEventPasadoActivity.isCaceria(this.activity) || NewEventPasadoActivity.isObservacion(this.activity)) {
            // A country id of 0 skips all adapter filtering and focus posting, which leaves focus
            // on the locality field requested above.
            if (NewEventPasadoActivity.getDataholder(this.activity).getCoto().getPaisId() != 0) {
                this.cotoAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getCoto().getPaisId());
                ((CotoAutoCompleteAdapter) NewEventPasadoActivity.getNombreCotoAC(this.activity).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getCoto().getPaisId());
                // Both runnables go onto the UI thread queue in posting order, so the locality
                // runnable, posted last, runs after the coto one and is the one left holding focus
                // and the keyboard.
                NewEventPasadoActivity.getNombreCotoAC(this.activity).post(new NewEventPasadoActivityPaisCotoFocusRunnable(this));
                this.localidadAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getCoto().getPaisId());
                ((LocalidadAutoCompleteAdapter) NewEventPasadoActivity.getLocalidadAC(this.activity).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getCoto().getPaisId());
                NewEventPasadoActivity.getLocalidadAC(this.activity).post(new NewEventPasadoActivityLocalidadFocusRunnable(this));
            }
        } else if (NewEventPasadoActivity.isOtroEvento(this.activity) && NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId() != 0) {
            this.establecimientoAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId());
            ((EstablecimientoAutoCompleteAdapter) NewEventPasadoActivity.getNombreEstablecimientoAC(this.activity).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId());
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.activity).post(new NewEventPasadoActivityPaisEstablecimientoFocusRunnable(this));
            this.localidadAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId());
            ((LocalidadAutoCompleteAdapter) NewEventPasadoActivity.getLocalidadAC(this.activity).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.activity).getEstablecimiento().getPaisId());
            NewEventPasadoActivity.getLocalidadAC(this.activity).post(new NewEventPasadoActivityLocalidadFocusRunnable(this));
        }
    }
}
