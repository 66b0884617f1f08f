/*
 * Handles a pick from the country suggestion list. For event types 1 and 4 the coto's country id
 * is checked and the coto info views are shown; for type 3 the same is done for the
 * establecimiento. The country field is then locked and greyed and its clear button shown. When
 * the stored country id is not 0, the name field's adapter and the locality adapters receive that
 * id, and posted runnables move focus and the keyboard, with the locality field last.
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

class NewEventPlanificarEventoActivityPaisClickListener implements AdapterView.OnItemClickListener {
    public final NewEventPlanificarEventoActivity activity;
    /**
     * Locality adapter given at construction; it receives the country id alongside the adapter
     * attached to the locality field.
     */
    public final LocalidadAutoCompleteAdapter adapterBusquedaLocalidad;

    public NewEventPlanificarEventoActivityPaisClickListener(NewEventPlanificarEventoActivity activity, LocalidadAutoCompleteAdapter localidadAutoCompleteAdapter) {
        this.activity = activity;
        this.adapterBusquedaLocalidad = localidadAutoCompleteAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
        // The country holder is looked up and stored first, because the validation call reads it
        // back through getPaisHolder.
        NewEventPlanificarEventoActivity.setPaisHolder(activity, (TextInputLayout) activity.findViewById(R.id.holder_text_coto_pais));
        TextView helper = (TextView) activity.findViewById(R.id.holder_cotoPaisACTextError);
        // The country id is read from the model, not from the clicked item. This handler never
        // writes it, so the value checked is whatever the model held when the click arrived. For
        // types other than 1, 3 and 4 no check is made and no info view is shown.
        if (NewEventPlanificarEventoActivity.getTipoEvento(activity) == 1 || NewEventPlanificarEventoActivity.getTipoEvento(activity) == 4) {
            // The result is ignored and only the error views change.
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId(), NewEventPlanificarEventoActivity.getPaisHolder(activity), helper);
            activity.findViewById(R.id.layout_info_coto).setVisibility(0);
            activity.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(0);
        } else if (NewEventPlanificarEventoActivity.getTipoEvento(activity) == 3) {
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId(), NewEventPlanificarEventoActivity.getPaisHolder(activity), helper);
            activity.findViewById(R.id.layout_info_establecimiento).setVisibility(0);
            activity.findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(0);
        }
        NewEventPlanificarEventoActivity.setClearPaisButton(activity, (AppCompatImageButton) activity.findViewById(R.id.clearCotoPaisBtn));
        NewEventPlanificarEventoActivity.getClearPaisButton(activity).setVisibility(0);
        // Focus goes to the locality field at once, and the country field is disabled and drawn in
        // mid grey (#808080).
        NewEventPlanificarEventoActivity.getLocalidadText(activity).requestFocus();
        NewEventPlanificarEventoActivity.getPaisText(activity).setEnabled(false);
        NewEventPlanificarEventoActivity.getPaisText(activity).setTextColor(Color.parseColor("#808080"));
        if (NewEventPlanificarEventoActivity.getTipoEvento(activity) == 1 || NewEventPlanificarEventoActivity.getTipoEvento(activity) == 4 || NewEventPlanificarEventoActivity.getTipoEvento(activity) == 3) {
            // A country id of 0 skips every adapter update and posted focus. For example, type 1
            // with coto paisId 0 ends with only the immediate focus on the locality field.
            if ((NewEventPlanificarEventoActivity.getTipoEvento(activity) == 1 || NewEventPlanificarEventoActivity.getTipoEvento(activity) == 4) && NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId() != 0) {
                CotoAutoCompleteAdapter auxAdapter = new CotoAutoCompleteAdapter(activity, NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId(), 0L);
                auxAdapter.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId());
                ((CotoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getCotoNombreText(activity).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId());
                // Two runnables are queued: the coto name runnable first, then the locality
                // runnable. When they run in that order, the locality field takes focus last and
                // gets the keyboard.
                NewEventPlanificarEventoActivity.getCotoNombreText(activity).post(new NewEventPlanificarEventoActivityPaisCotoFocusRunnable(this));
                this.adapterBusquedaLocalidad.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId());
                ((LocalidadAutoCompleteAdapter) NewEventPlanificarEventoActivity.getLocalidadText(activity).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getCoto().getPaisId());
                NewEventPlanificarEventoActivity.getLocalidadText(activity).post(new NewEventPlanificarEventoActivityLocalidadFocusRunnable(this));
            } else if (NewEventPlanificarEventoActivity.getTipoEvento(activity) == 3 && NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId() != 0) {
                // The adapter is never attached.
                EstablecimientoAutoCompleteAdapter auxAdapter2 = new EstablecimientoAutoCompleteAdapter(activity, NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId(), 0L);
                auxAdapter2.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId());
                ((EstablecimientoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getEstablecimientoNombreText(activity).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId());
                // Same order for type 3: establecimiento name first, locality field last, both
                // using the establecimiento's country id.
                NewEventPlanificarEventoActivity.getEstablecimientoNombreText(activity).post(new NewEventPlanificarEventoActivityPaisEstablecimientoFocusRunnable(this));
                this.adapterBusquedaLocalidad.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId());
                ((LocalidadAutoCompleteAdapter) NewEventPlanificarEventoActivity.getLocalidadText(activity).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(activity).getEstablecimiento().getPaisId());
                NewEventPlanificarEventoActivity.getLocalidadText(activity).post(new NewEventPlanificarEventoActivityLocalidadFocusRunnable(this));
            }
        }
    }
}
