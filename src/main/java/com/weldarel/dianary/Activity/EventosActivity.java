package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Diary entry point for past records ("typeEvent"): C hunts, O sightings, E other events,
 * T trophies; opens the matching list screen in its place.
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
        Intent intent = new Intent(this, destino);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }
}
