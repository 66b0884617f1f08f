/*
 * Click listener for an upcoming event's detail action. It exposes the event and adapter as
 * package-private fields, which the detail callbacks read. Its click handling shows a toast when
 * Controlador reports the device offline or the server down.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetalleEventoFuturoClickListener extends CustomSafeClickListener {
    /**
     * Package-private so DetalleEventoFuturoAbrirCallback and its sibling can read the event and
     * adapter directly.
     */
    final EventoFuturo futuro;
    private final Controlador controlador;
    final ProximosEventosAdapter adapter;

    public DetalleEventoFuturoClickListener(ProximosEventosAdapter adapter, Controlador controlador, EventoFuturo futuro) {
        this.adapter = adapter;
        this.controlador = controlador;
        this.futuro = futuro;
    }

    @Override
    public void performClick(View v) {
        if (!controlador.isOnlineAndServerUp(ProximosEventosAdapter.getActivity(adapter))) {
            Toasty.noInternetConnection(ProximosEventosAdapter.getActivity(adapter), R.string.toast_offline,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
