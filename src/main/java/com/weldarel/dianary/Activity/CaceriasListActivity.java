package com.weldarel.dianary.Activity;

import android.os.Bundle;

import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;

import java.util.List;

/**
 * Opened by a push about a hunt ("entidadId"): the past hunts list, with that hunt's detail opened
 * on top when it is among them.
 */
public class CaceriasListActivity extends CaceriasPasadasActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        long entidadId = getIntent().getLongExtra("entidadId", 0);
        List<CaceriaPasada> cacerias = dataManager.recuperarCaceriasPasadasCazador(this);
        // Looked for in the hunts the list shows: online the server's (a pushed hunt may not be
        // cached yet), offline or when that fails the cache.
        CaceriasPasadasCallback buscar = new CaceriasPasadasCallback() {
            @Override
            public void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas) {
                for (CaceriaPasada caceria : caceriasPasadas) {
                    if (caceria.getCaceriaId() == entidadId) {
                        openMoreInfoCaceriaPasada(CaceriasListActivity.this, caceria);
                        break;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (cacerias != null) {
                    onCaceriasPasadas(cacerias);
                }
            }
        };
        if (savedInstanceState == null && entidadId != 0 && controlador.isOnlineAndServerUp(this)) {
            controlador.getCaceriasPasadas(dataManager.recuperarPerfilCazador(this).getCazadorId(), true, this, buscar);
        } else if (savedInstanceState == null && entidadId != 0 && cacerias != null) {
            buscar.onCaceriasPasadas(cacerias);
        }
    }
}
