/*
 * Shows the figures of one recorded route and its altitude profile. The route list from the intent
 * is sorted first, then scanned once for minimum and maximum altitude. Its first and last points
 * give the duration. A header string gathers the point count, two distances, the duration, the
 * altitude range and two climbing totals. Below it, a list gets one row per point with its time
 * and altitude, and an empty-state view shows when there are no points.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.SimpleItemAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Figures of a recorded route ("RUTA", its locations): distance on foot and by vehicle, duration,
 * altitude range, climb and descent, then the altitude profile point by point.
 */
public class ChartsActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_charts_title));
        // A missing extra becomes an empty list, so every later step runs with zero points instead
        // of failing on null.
        ArrayList<Location> ruta = (ArrayList<Location>) getIntent().getSerializableExtra("RUTA");
        if (ruta == null) {
            ruta = new ArrayList<>();
        }
        // The duration below reads the first and last elements after this sort, so it depends on
        // Location's own ordering.
        Collections.sort(ruta);
        double minAlt = 0, maxAlt = 0;
        for (int i = 0; i < ruta.size(); i++) {
            double alt = ruta.get(i).getAltitude();
            // The first point seeds both bounds. With altitudes 120, 95 and 140 this gives min 95
            // and max 140; with no points both stay 0.
            minAlt = i == 0 ? alt : Math.min(minAlt, alt);
            maxAlt = i == 0 ? alt : Math.max(maxAlt, alt);
        }
        // With fewer than two points there is no span to measure, so "-" is shown instead.
        String duracion = ruta.size() > 1 ? GlobalCustomUtil.getDuracion(this, new Date(ruta.get(0).getTimestamp()),
                new Date(ruta.get(ruta.size() - 1).getTimestamp()), false, true, true, true) : "-";
        TextView cabecera = findViewById(R.id.simple_list_cabecera);
        cabecera.setVisibility(View.VISIBLE);
        // The distances come in metres and are divided by 1000 to show kilometres with two
        // decimals. The boolean flags pick the two variants in the order the string's placeholders
        // expect.
        cabecera.setText(getString(R.string.ms_charts_resumen, ruta.size(),
                Numeros.formatNumero(GlobalCustomUtil.calculateDistanceInMeters(ruta, false) / 1000f, 2),
                Numeros.formatNumero(GlobalCustomUtil.calculateDistanceInMeters(ruta, true) / 1000f, 2),
                duracion, Numeros.formatNumero((float) minAlt, 0), Numeros.formatNumero((float) maxAlt, 0),
                Numeros.formatNumero(GlobalCustomUtil.calculateClimbingAltitudeInMeters(ruta, true), 0),
                Numeros.formatNumero(GlobalCustomUtil.calculateClimbingAltitudeInMeters(ruta, false), 0)));

        RecyclerView lista = findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(this));
        // Uses an anonymous adapter subclass: each row title is the point's time and its altitude
        // rounded to whole units.
        lista.setAdapter(new SimpleItemAdapter<Location>(ruta) {
            @Override
            protected String titulo(Location item) {
                return getString(R.string.ms_charts_tramo, GlobalCustomUtil.getTimeFormat(item.getTimestamp()),
                        Numeros.formatNumero((float) item.getAltitude(), 0));
            }
        });
        // The list and the empty view are both set up, and only the empty view's visibility
        // depends on the point count.
        findViewById(R.id.simple_list_vacio).setVisibility(ruta.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
