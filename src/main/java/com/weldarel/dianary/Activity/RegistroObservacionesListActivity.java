/*
 * Supplies the sightings variant of the friend's records screen: the start-date extra key, the
 * title and the server call for past observations. Rows come from anadir, which leaves out
 * sightings older than the start date, and mostrar closes the loading dialog and redraws. Errors
 * go to fallo, which closes the dialog, records the exception and shows a toast.
 */
package com.weldarel.dianary.Activity;

import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * The friend's sightings since "piramyd_intent_param_observacion_fecha_inicio".
 */
public class RegistroObservacionesListActivity extends RegistroEventosAmigoActivity {

    @Override
    protected String getExtraFechaInicio() {
        return "piramyd_intent_param_observacion_fecha_inicio";
    }

    @Override
    protected int getTituloId() {
        return R.string.sc_registro_observaciones_title;
    }

    @Override
    protected void cargar(AmigoCazador amigo) {
        controlador.getObservacionesPasadasByAmigo(this, perfilCazador.getCazadorId(), amigo, new ObservacionesPasadasCallback() {
            @Override
            public void onObservacionesPasadas(List<ObservacionPasada> observaciones) {
                // A null list is not treated as an error: mostrar still runs and the empty-list
                // text appears with a count of zero.
                if (observaciones != null) {
                    for (ObservacionPasada o : observaciones) anadir(o.getFecha(), o.getLugar(), o.getSubtipoEvento());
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
