/*
 * Clears the localidad selection on the past-event form and resets whatever depended on it. All
 * state lives in the activity and is read and changed through its getters and setters. On click it
 * empties the localidad field and zeroes the place ids and name on the coto holder (when isCaceria
 * or isObservacion holds) or on the establecimiento holder (when isOtroEvento holds). It then
 * hides the related info and clear controls, drops the place filter on the name field's adapter,
 * and leaves the localidad field enabled and focused for a new choice.
 */
package com.weldarel.dianary.Activity;

import android.graphics.Color;
import android.view.View;

import com.weldarel.dianary.Activity.AutoCompleteAdapter.CotoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.AutoCompleteAdapter.EstablecimientoAutoCompleteAdapter;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

  class BorrarLocalidadClickListener extends CustomSafeClickListener {


        private final NewEventPasadoActivity activity;

        public BorrarLocalidadClickListener(NewEventPasadoActivity activity){
            super();
            this.activity = activity;
        }

        @Override
        public void performClick(View v) {

            // Rebinds the activity's localidad field from the layout before use, so every later
            // getLocalidadAC call here returns the view with id holder_coto_localidadAC.
            activity.setLocalidadAC((DelayAutoCompleteTextView) activity.findViewById(R.id.holder_coto_localidadAC));

            activity.getLocalidadAC().setText("");

            // The branches are exclusive; if none of the three flags holds, only the shared steps
            // below run and neither holder is touched.
            if (activity.isCaceria() || activity.isObservacion()) {
                activity.getDataholder().getCoto().setLocalidadId(0);
                activity.setNombreCotoAC((DelayAutoCompleteTextView) activity.findViewById(R.id.holder_coto_nombreAC));
                activity.getNombreCotoAC().setText("");


            } else if (activity.isOtroEvento()) {
                activity.getDataholder().getEstablecimiento().setLocalidadId(0);

                activity.setNombreEstablecimientoAC((DelayAutoCompleteTextView) activity.findViewById(R.id.holder_establecimiento_nombreAC));
                activity.getNombreEstablecimientoAC().setText("");

            }

            // These info and error texts use coto holder ids but are hidden whatever the event
            // type.
            activity.findViewById(R.id.holder_coto_nombreACTextInfo).setVisibility(View.GONE);
            activity.findViewById(R.id.holder_coto_nombreACTextError).setVisibility(View.GONE);

            activity.getBorrarCotoNombre().setVisibility(View.GONE);
            activity.getBorrarEstablecimientoNombre().setVisibility(View.GONE);
            activity.getBorrarLocalidadNombre().setVisibility(View.GONE);
            // Of the four clear buttons, only the country one stays visible, since the country is
            // the only selection left.
            activity.getBorrarPais().setVisibility(View.VISIBLE);


            if (activity.isCaceria() || activity.isObservacion()) {
                activity.getDataholder().getCoto().setCotoId(0);
                activity.getDataholder().getCoto().setName("");

                CotoAutoCompleteAdapter cotoAutoCompleteAdapter = new CotoAutoCompleteAdapter(activity,activity.getDataholder().getCoto().getPaisId(),0);
                cotoAutoCompleteAdapter.setLocalidadId(0);
                // The adapter already attached to the name field gets localidad 0, so its later
                // lookups carry no place filter. The cast fails with ClassCastException if another
                // adapter type is attached.
                CotoAutoCompleteAdapter cotoAutoCompleteAdapterTemp = (CotoAutoCompleteAdapter) activity.getNombreCotoAC().getAdapter();
                cotoAutoCompleteAdapterTemp.setLocalidadId(0);
                // Clearing and disabling are posted to the view's queue, so they run after the
                // current click handling returns.
                activity.getNombreCotoAC().post(new Runnable() {
                    @Override
                    public void run() {
                        activity.getNombreCotoAC().setText("");
                        activity.getNombreCotoAC().setEnabled(false);

                    }
                });

            } else if (activity.isOtroEvento()) {

                activity.getDataholder().getEstablecimiento().setEstablecimientoId(0);
                activity.getDataholder().getEstablecimiento().setName("");

                EstablecimientoAutoCompleteAdapter establecmientoAutoCompleteAdapter = new EstablecimientoAutoCompleteAdapter(activity,activity.getDataholder().getEstablecimiento().getPaisId(),0);
                establecmientoAutoCompleteAdapter.setLocalidadId(0);
                // Same reset as the coto branch, applied to the adapter attached to the
                // establecimiento name field.
                EstablecimientoAutoCompleteAdapter establecmientoAutoCompleteAdapterTemp = (EstablecimientoAutoCompleteAdapter) activity.getNombreEstablecimientoAC().getAdapter();
                establecmientoAutoCompleteAdapterTemp.setLocalidadId(0);
                activity.getNombreEstablecimientoAC().post(new Runnable() {
                    @Override
                    public void run() {
                        activity.getNombreEstablecimientoAC().setText("");
                        activity.getNombreEstablecimientoAC().setEnabled(false);

                    }
                });

            }

            // Re-enables the localidad field and sets its text to opaque black before giving it
            // focus.
            activity.getLocalidadAC().setEnabled(true);
            activity.getLocalidadAC().setTextColor(Color.parseColor("#000000"));

            activity.getLocalidadAC().requestFocus();

        }

}
