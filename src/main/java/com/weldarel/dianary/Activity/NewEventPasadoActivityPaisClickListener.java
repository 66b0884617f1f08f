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
 * Handles picking a country: validates it, shows the coto info layout, locks the country field and
 * filters the later suggestions by country.
 */
class NewEventPasadoActivity$17 implements AdapterView.OnItemClickListener {
    public final CotoAutoCompleteAdapter val$cotoAdapter;
    public final EstablecimientoAutoCompleteAdapter val$establecimientoAdapter;
    public final LocalidadAutoCompleteAdapter val$localidadAdapter;
    public final NewEventPasadoActivity this$0;

    public NewEventPasadoActivity$17(NewEventPasadoActivity newEventPasadoActivity, CotoAutoCompleteAdapter cotoAutoCompleteAdapter, LocalidadAutoCompleteAdapter localidadAutoCompleteAdapter, EstablecimientoAutoCompleteAdapter establecimientoAutoCompleteAdapter) {
        this.this$0 = newEventPasadoActivity;
        this.val$cotoAdapter = cotoAutoCompleteAdapter;
        this.val$localidadAdapter = localidadAutoCompleteAdapter;
        this.val$establecimientoAdapter = establecimientoAutoCompleteAdapter;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        NewEventPasadoActivity.setPaisACText(this.this$0, (TextInputLayout) this.this$0.findViewById(R.id.holder_text_coto_pais));
        TextView textView = (TextView) this.this$0.findViewById(R.id.holder_cotoPaisACTextError);
        if (NewEventPasadoActivity.isCaceria(this.this$0) || NewEventPasadoActivity.isObservacion(this.this$0)) {
            // The stored id minus one is passed to the validator; for example, paisId 0 (none
            // chosen) gives -1.
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPasadoActivity.getDataholder(this.this$0).getCoto().getPaisId() - 1, NewEventPasadoActivity.getPaisACText(this.this$0), textView);
        } else if (NewEventPasadoActivity.isOtroEvento(this.this$0)) {
            ValidationUtil.isValidMandatoryIdAutocompleteValueErrorMessage(NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId() - 1, NewEventPasadoActivity.getPaisACText(this.this$0), textView);
        }
        this.this$0.findViewById(R.id.layout_info_coto).setVisibility(0);
        this.this$0.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(0);
        NewEventPasadoActivity.setBorrarPais(this.this$0, (AppCompatImageButton) this.this$0.findViewById(R.id.clearCotoPaisBtn));
        NewEventPasadoActivity.getBorrarPais(this.this$0).setVisibility(0);
        NewEventPasadoActivity.getLocalidadAC(this.this$0).requestFocus();
        // Disabled and greyed so the country stays fixed until the clear button, shown just above,
        // is used.
        NewEventPasadoActivity.getPaisAC(this.this$0).setEnabled(false);
        NewEventPasadoActivity.getPaisAC(this.this$0).setTextColor(Color.parseColor("#808080"));
        if (NewEventPasadoActivity.isCaceria(this.this$0) || NewEventPasadoActivity.isObservacion(this.this$0)) {
            // A paisId of 0 means no country was chosen, so the adapters keep their filters and no
            // focus is posted.
            if (NewEventPasadoActivity.getDataholder(this.this$0).getCoto().getPaisId() != 0) {
                this.val$cotoAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getCoto().getPaisId());
                ((CotoAutoCompleteAdapter) NewEventPasadoActivity.getNombreCotoAC(this.this$0).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getCoto().getPaisId());
                // Both runnables are posted, and the locality request runs second, so the locality
                // field ends up with focus.
                NewEventPasadoActivity.getNombreCotoAC(this.this$0).post(new NewEventPasadoActivity$17$1(this));
                this.val$localidadAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getCoto().getPaisId());
                ((LocalidadAutoCompleteAdapter) NewEventPasadoActivity.getLocalidadAC(this.this$0).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getCoto().getPaisId());
                NewEventPasadoActivity.getLocalidadAC(this.this$0).post(new NewEventPasadoActivity$17$2(this));
            }
        } else if (NewEventPasadoActivity.isOtroEvento(this.this$0) && NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId() != 0) {
            this.val$establecimientoAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId());
            ((EstablecimientoAutoCompleteAdapter) NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$0).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId());
            NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$0).post(new NewEventPasadoActivity$17$3(this));
            this.val$localidadAdapter.setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId());
            ((LocalidadAutoCompleteAdapter) NewEventPasadoActivity.getLocalidadAC(this.this$0).getAdapter()).setPaisId(NewEventPasadoActivity.getDataholder(this.this$0).getEstablecimiento().getPaisId());
            // For other events the establishment request is posted first and the locality one
            // second, so focus ends on the locality field.
            NewEventPasadoActivity.getLocalidadAC(this.this$0).post(new NewEventPasadoActivity$17$4(this));
        }
    }
}
