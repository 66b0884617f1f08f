package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;

import java.util.List;

/**
 * Opened by a push about a sighting ("entidadId"): the past sightings list, with that sighting's
 * detail opened on top when it is among them.
 */
public class ObservacionesListActivity extends ObservacionesPasadasActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long entidadId = getIntent().getLongExtra("entidadId", 0);
        List<ObservacionPasada> observaciones = dataManager.recuperarObservacionesPasadasCazador(this);
        if (savedInstanceState == null && entidadId != 0 && observaciones != null) {
            for (ObservacionPasada observacion : observaciones) {
                if (observacion.getObservacionId() == entidadId) {
                    openMoreInfoObservacionPasada(this, observacion);
                    break;
                }
            }
        }
    }
}
