/*
 * Opens MovimientosSuscripcionActivity and passes it the account's current service object under
 * the "servicio_cuenta" extra.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * MovimientosSuscripcionClickListener - Click listener para navegar a los movimientos de la suscripción.
 */
class MovimientosSuscripcionClickListener extends CustomSafeClickListener {

    public final CuentaActivity activity;

    public MovimientosSuscripcionClickListener(CuentaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        // Abrimos Activity movimientos:
        Intent intent = new Intent(activity, MovimientosSuscripcionActivity.class);
        // The value comes from the activity's getServicioCuenta at click time, so later changes to
        // the account are not reflected in the opened screen.
        intent.putExtra("servicio_cuenta", activity.getServicioCuenta(activity));
        // REORDER_TO_FRONT brings an existing movements activity in the task to the front instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
