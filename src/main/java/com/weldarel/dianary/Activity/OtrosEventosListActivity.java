package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;

import java.util.List;

/**
 * Opened by a push about an other event ("entidadId"): the past other events list, with that
 * event's detail opened on top when it is among them.
 */
public class OtrosEventosListActivity extends OtrosEventosPasadosActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long entidadId = getIntent().getLongExtra("entidadId", 0);
        List<OtroEventoPasado> eventos = dataManager.recuperarOtrosEventosPasadosCazador(this);
        if (savedInstanceState == null && entidadId != 0 && eventos != null) {
            for (OtroEventoPasado evento : eventos) {
                if (evento.getOtroEventoId() == entidadId) {
                    openMoreInfoOtroEventoPasado(this, evento);
                    break;
                }
            }
        }
    }
}
