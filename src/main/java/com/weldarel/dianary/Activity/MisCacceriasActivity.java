package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;

import java.util.ArrayList;
import java.util.List;

/**
 * Past hunts on one hunting ground (from its options dialog: "fromCotos", "nombreCoto"): the
 * hunter's hunts whose place is that ground, shown in the past hunts list. Online they are fetched
 * (and stored) first, as the past hunts list does; offline, the stored ones.
 */
public class MisCacceriasActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!controlador.isOnlineAndServerUp(this)) {
            abrir();
            return;
        }
        controlador.getCaceriasPasadas(dataManager.recuperarPerfilCazador(this).getCazadorId(), true, this, new CaceriasPasadasCallback() {
            @Override
            public void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas) {
                abrir();
            }

            @Override
            public void onError(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                abrir();
            }
        });
    }

    private void abrir() {
        String nombreCoto = getIntent().getStringExtra(CaceriasPasadasActivity.NOMBRE_COTO);
        ArrayList<CaceriaPasada> cacerias = new ArrayList<>();
        List<CaceriaPasada> cache = dataManager.recuperarCaceriasPasadasCazador(this);
        if (cache != null) {
            for (CaceriaPasada caceria : cache) {
                if (nombreCoto == null || nombreCoto.equalsIgnoreCase(caceria.getLugar())) {
                    cacerias.add(caceria);
                }
            }
        }
        Intent intent = new Intent(this, CaceriasPasadasActivity.class);
        intent.putExtra(CaceriasPasadasActivity.FROMCOTOS, true);
        intent.putExtra(CaceriasPasadasActivity.NOMBRE_COTO, nombreCoto);
        intent.putExtra("servicio_cacerias_realizadas", cacerias);
        startActivity(intent);
        finish();
    }
}
