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

/**
 * Handles a pick from the country suggestions: checks the stored country id, locks the country
 * field and narrows the name and locality suggestions to that country.
 */
class NewEventPlanificarEventoActivity$20 implements AdapterView.OnItemClickListener {
    public final NewEventPlanificarEventoActivity this$0;
    public final LocalidadAutoCompleteAdapter val$adapterBusquedaLocalidad;

    public NewEventPlanificarEventoActivity$20(NewEventPlanificarEventoActivity activity, LocalidadAutoCompleteAdapter localidadAutoCompleteAdapter) {
        this.this$0 = activity;
        this.val$adapterBusquedaLocalidad = localidadAutoCompleteAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
        NewEventPlanificarEventoActivity.setPaisHolder(this$0, (TextInputLayout) this$0.findViewById(R.id.holder_text_coto_pais));
        TextView helper = (TextView) this$0.findViewById(R.id.holder_cotoPaisACTextError);
        if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 1 || NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 4) {
            // The result is ignored and only the error views change.
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId(), NewEventPlanificarEventoActivity.getPaisHolder(this$0), helper);
            this$0.findViewById(R.id.layout_info_coto).setVisibility(0);
            this$0.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(0);
        } else if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 3) {
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId(), NewEventPlanificarEventoActivity.getPaisHolder(this$0), helper);
            this$0.findViewById(R.id.layout_info_establecimiento).setVisibility(0);
            this$0.findViewById(R.id.holder_establecimiento_nombreACTextInfo).setVisibility(0);
        }
        NewEventPlanificarEventoActivity.setClearPaisButton(this$0, (AppCompatImageButton) this$0.findViewById(R.id.clearCotoPaisBtn));
        NewEventPlanificarEventoActivity.getClearPaisButton(this$0).setVisibility(0);
        // Focus moves to locality before the country field is disabled, so focus is never left on
        // a disabled view.
        NewEventPlanificarEventoActivity.getLocalidadText(this$0).requestFocus();
        NewEventPlanificarEventoActivity.getPaisText(this$0).setEnabled(false);
        NewEventPlanificarEventoActivity.getPaisText(this$0).setTextColor(Color.parseColor("#808080"));
        if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 1 || NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 4 || NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 3) {
            // A country id of 0 is treated as no country chosen, and the suggestion filters are
            // left as they were.
            if ((NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 1 || NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 4) && NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId() != 0) {
                CotoAutoCompleteAdapter auxAdapter = new CotoAutoCompleteAdapter(this$0, NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId(), 0L);
                auxAdapter.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId());
                ((CotoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getCotoNombreText(this$0).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId());
                NewEventPlanificarEventoActivity.getCotoNombreText(this$0).post(new NewEventPlanificarEventoActivity$20$1(this));
                this.val$adapterBusquedaLocalidad.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId());
                ((LocalidadAutoCompleteAdapter) NewEventPlanificarEventoActivity.getLocalidadText(this$0).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getCoto().getPaisId());
                NewEventPlanificarEventoActivity.getLocalidadText(this$0).post(new NewEventPlanificarEventoActivity$20$2(this));
            } else if (NewEventPlanificarEventoActivity.getTipoEvento(this$0) == 3 && NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId() != 0) {
                // The adapter is never attached.
                EstablecimientoAutoCompleteAdapter auxAdapter2 = new EstablecimientoAutoCompleteAdapter(this$0, NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId(), 0L);
                auxAdapter2.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId());
                ((EstablecimientoAutoCompleteAdapter) NewEventPlanificarEventoActivity.getEstablecimientoNombreText(this$0).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId());
                NewEventPlanificarEventoActivity.getEstablecimientoNombreText(this$0).post(new NewEventPlanificarEventoActivity$20$3(this));
                this.val$adapterBusquedaLocalidad.setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId());
                ((LocalidadAutoCompleteAdapter) NewEventPlanificarEventoActivity.getLocalidadText(this$0).getAdapter()).setPaisId(NewEventPlanificarEventoActivity.getEventoFuturo(this$0).getEstablecimiento().getPaisId());
                NewEventPlanificarEventoActivity.getLocalidadText(this$0).post(new NewEventPlanificarEventoActivity$20$4(this));
            }
        }
    }
}
