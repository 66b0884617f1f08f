package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;

import java.util.List;

/**
 * Diary entry point for past records ("typeEvent"): C hunts, O sightings, E other events,
 * T trophies; opens the matching list screen in its place. The sightings list shows the stored
 * ones, so they are first refreshed from the server when online.
 */
public class EventosActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tipo = getIntent().getStringExtra("typeEvent");
        Class<?> destino;
        if ("O".equals(tipo)) {
            destino = ObservacionesPasadasActivity.class;
        } else if ("E".equals(tipo)) {
            destino = OtrosEventosPasadosActivity.class;
        } else if ("T".equals(tipo)) {
            destino = TrofeosListActivity.class;
        } else {
            destino = CaceriasPasadasActivity.class;
        }
        if (destino == ObservacionesPasadasActivity.class && controlador.isOnlineAndServerUp(this)) {
            controlador.getObservacionesPasadas(perfilCazador.getCazadorId(), true, this, new ObservacionesPasadasCallback() {
                @Override
                public void onObservacionesPasadas(List<ObservacionPasada> observaciones) {
                    controlador.cacheUtils.cacheObservacionesPasadas.update(EventosActivity.this, observaciones);
                    abrir(destino);
                }

                @Override
                public void onError(Exception e) {
                    abrir(destino);
                }
            });
        } else {
            abrir(destino);
        }
    }

    private void abrir(Class<?> destino) {
        Intent intent = new Intent(this, destino);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
