/*
 * Supplies the hunts variant of the friend's records screen: the start-date extra key, the title
 * and the server call. Each returned hunt becomes a row through anadir, which drops hunts before
 * the start date. mostrar then closes the loading dialog and redraws, and a null list redraws an
 * empty screen.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * The friend's hunts since "piramyd_intent_param_caceria_fecha_inicio".
 */
public class RegistroCacerosListActivity extends RegistroEventosAmigoActivity {

    @Override
    protected String getExtraFechaInicio() {
        return "piramyd_intent_param_caceria_fecha_inicio";
    }

    @Override
    protected int getTituloId() {
        return R.string.sc_registro_cacerias_title;
    }

    @Override
    protected void cargar(AmigoCazador amigo) {
        controlador.getCaceriasPasadasByAmigo(this, perfilCazador.getCazadorId(), amigo, new CaceriasPasadasCallback() {
            @Override
            public void onCaceriasPasadas(List<CaceriaPasada> caceriasPasadas) {
                if (caceriasPasadas != null) {
                    // Place, date and event subtype feed the row's title and subtitle, in the
                    // order anadir expects.
                    for (CaceriaPasada c : caceriasPasadas) anadir(c.getFecha(), c.getLugar(), c.getSubtipoEvento());
                }
                mostrar();
            }

            @Override
            public void onError(Exception e) {
                fallo(e);
            }
        });
    }
}
