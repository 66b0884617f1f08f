/*
 * Gathers the hunter's past hunts, sightings and other events from dataManager into one row type,
 * then shows them in a RecyclerView through SimpleItemAdapter. Rows are sorted by date, newest
 * first, with undated rows last. Each row keeps the list activity to open when it is tapped. The
 * title shows the total row count, and an empty-state view appears only when there are no rows.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.SimpleItemAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All stored past events (hunts, sightings, other events), newest first; shown after a past
 * event is added. A row opens the list of its kind.
 */
public class ListadoEventoPasadoActivity extends BaseActivity {

    /**
     * Common row shape for all three event kinds; destino is the activity class started when the
     * row is tapped.
     */
    private static class Fila {
        final Date fecha;
        final String titulo, lugar;
        final Class<?> destino;

        Fila(Date fecha, String titulo, String lugar, Class<?> destino) {
            this.fecha = fecha;
            this.titulo = titulo;
            this.lugar = lugar;
            this.destino = destino;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        final List<Fila> filas = new ArrayList<>();
        List<CaceriaPasada> cacerias = dataManager.recuperarCaceriasPasadasCazador(this);
        // A null list from dataManager is treated as empty, because the loop condition checks it
        // before any get.
        for (int i = 0; cacerias != null && i < cacerias.size(); i++) {
            CaceriaPasada c = cacerias.get(i);
            filas.add(new Fila(c.getFecha(), c.getSubtipoEvento(), c.getLugar(), CaceriasPasadasActivity.class));
        }
        List<ObservacionPasada> observaciones = dataManager.recuperarObservacionesPasadasCazador(this);
        for (int i = 0; observaciones != null && i < observaciones.size(); i++) {
            ObservacionPasada o = observaciones.get(i);
            filas.add(new Fila(o.getFecha(), o.getSubtipoEvento(), o.getLugar(), ObservacionesPasadasActivity.class));
        }
        List<OtroEventoPasado> otros = dataManager.recuperarOtrosEventosPasadosCazador(this);
        for (int i = 0; otros != null && i < otros.size(); i++) {
            OtroEventoPasado e = otros.get(i);
            filas.add(new Fila(e.getFecha(), e.getSubtipoEvento(), e.getLugar(), OtrosEventosPasadosActivity.class));
        }
        // Dated rows sort descending and come before undated ones, and two undated rows compare
        // equal; for example, day 5, undated and day 1 end up as day 5, day 1, undated. The sort
        // is stable, so ties keep their add order: hunts, then sightings, then others.
        Collections.sort(filas, (a, b) -> a.fecha == null && b.fecha == null ? 0 : b.fecha == null ? -1 : a.fecha == null ? 1 : b.fecha.compareTo(a.fecha));
        setTitleText(getString(R.string.ms_eventos_pasados_title, filas.size()));

        RecyclerView lista = findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(this));
        lista.setAdapter(new SimpleItemAdapter<Fila>(filas) {
            @Override
            protected String titulo(Fila item) {
                return item.titulo;
            }

            @Override
            protected String subtitulo(Fila item) {
                String fecha = item.fecha != null ? GlobalCustomUtil.getDateFormat(ListadoEventoPasadoActivity.this, item.fecha) : "";
                // A missing date gives an empty string, so a row with no date and place X shows "
                // - X".
                return item.lugar != null ? fecha + " - " + item.lugar : fecha;
            }

            @Override
            protected Runnable abrir(Fila item, int position) {
                // The position is unused: the tap opens the whole list of that kind, not the
                // single event.
                return () -> startActivity(new Intent(ListadoEventoPasadoActivity.this, item.destino));
            }
        });
        findViewById(R.id.simple_list_vacio).setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
