/*
 * Filters the locally stored trophies by place name and hands the result to TrofeosListActivity,
 * then finishes so this screen leaves no entry on the back stack. It only reads the local store
 * and makes no network request.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.util.ArrayList;
import java.util.List;

/**
 * Trophies taken on one hunting ground (from its options dialog: "fromCotos", "nombreCoto"): the
 * stored trophies whose place is that ground, shown in the trophy list.
 */
public class MisTrofeosActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String nombreCoto = getIntent().getStringExtra(TrofeosListActivity.NOMBRE_COTO);
        ArrayList<Trofeo> trofeos = new ArrayList<>();
        List<Trofeo> cache = dataManager.recuperarTrofeoCazador(this);
        if (cache != null) {
            for (Trofeo trofeo : cache) {
                // The match ignores case. A null ground name keeps every trophy. A trophy with a
                // null place is dropped when a name is given, because equalsIgnoreCase returns
                // false for null.
                if (nombreCoto == null || nombreCoto.equalsIgnoreCase(trofeo.getLugar())) {
                    trofeos.add(trofeo);
                }
            }
        }
        Intent intent = new Intent(this, TrofeosListActivity.class);
        // FROMCOTOS is passed on as received, defaulting to true when the caller did not set it.
        intent.putExtra(TrofeosListActivity.FROMCOTOS, getIntent().getBooleanExtra(TrofeosListActivity.FROMCOTOS, true));
        intent.putExtra(TrofeosListActivity.NOMBRE_COTO, nombreCoto);
        intent.putExtra("servicio_trofeos", trofeos);
        startActivity(intent);
        finish();
    }
}
