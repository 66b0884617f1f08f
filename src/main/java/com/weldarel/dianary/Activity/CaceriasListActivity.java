package com.weldarel.dianary.Activity;

import android.os.Bundle;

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
        if (savedInstanceState == null && entidadId != 0 && cacerias != null) {
            for (CaceriaPasada caceria : cacerias) {
                if (caceria.getCaceriaId() == entidadId) {
                    openMoreInfoCaceriaPasada(this, caceria);
                    break;
                }
            }
        }
    }
}
