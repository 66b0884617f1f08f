/*
 * Supplies the other-events variant of the friend's records screen: the start-date extra key, the
 * title and the server call. Each event passes through anadir, which keeps only those from the
 * start date on, before mostrar closes the loading dialog and redraws. Failures go to fallo
 * instead.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * The friend's other events since "piramyd_intent_param_otros_eventos_fecha_inicio".
 */
public class RegistroOtrosEventosListActivity extends RegistroEventosAmigoActivity {

    @Override
    protected String getExtraFechaInicio() {
        return "piramyd_intent_param_otros_eventos_fecha_inicio";
    }

    @Override
    protected int getTituloId() {
        return R.string.sc_registro_otros_eventos_title;
    }

    @Override
    protected void cargar(AmigoCazador amigo) {
        controlador.getOtrosEventosPasadosByAmigo(this, perfilCazador.getCazadorId(), amigo, new OtrosEventosPasadosCallback() {
            @Override
            public void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventos) {
                // A null answer is handled as no events, so the screen ends up showing its empty
                // text with a count of zero.
                if (otrosEventos != null) {
                    for (OtroEventoPasado o : otrosEventos) anadir(o.getFecha(), o.getLugar(), o.getSubtipoEvento());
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
