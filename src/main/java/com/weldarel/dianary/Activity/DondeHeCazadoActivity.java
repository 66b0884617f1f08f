package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DondeHeCazado;
import com.weldarel.dianary.R;

/**
 * "Where I hunted": the stored report (continents, countries, regions and cotos where the hunter
 * has hunted) with each coto on a map; the list opens the cotos screen filtered to these cotos.
 * Reached from AnalyticsFragment, which checks the plan before opening it.
 */
public class DondeHeCazadoActivity extends BaseActivity implements OnMapReadyCallback {

    private DondeHeCazado dondeHeCazado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donde_he_cazado);
        setTitulo(getString(R.string.CotosActivity_subtitle_donde_he_cazado));

        // This may be null. Each counter below then falls back to 0, and onMapReady returns early.
        dondeHeCazado = dataManager.recuperarDondeHeCazado(this);

        setCount(R.id.txt_donde_he_cazado_continentes, R.string.perfil_donde_he_cazado_continentes,
                dondeHeCazado != null ? dondeHeCazado.getNumeroContinentes() : 0);
        setCount(R.id.txt_donde_he_cazado_paises, R.string.perfil_donde_he_cazado_paises,
                dondeHeCazado != null ? dondeHeCazado.getNumeroPaises() : 0);
        setCount(R.id.txt_donde_he_cazado_comunidades, R.string.perfil_donde_he_cazado_comunidades_autonomas,
                dondeHeCazado != null ? dondeHeCazado.getNumeroComunidadesAutonomas() : 0);
        setCount(R.id.txt_donde_he_cazado_cotos, R.string.perfil_donde_he_cazado_cotos,
                dondeHeCazado != null ? dondeHeCazado.getNumeroCotos() : 0);

        findViewById(R.id.btn_donde_he_cazado_lista).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent intent = new Intent(DondeHeCazadoActivity.this, CotosActivity.class);
                // CotosActivity reads this extra to limit its list to the cotos in this report.
                // REORDER_TO_FRONT brings an existing CotosActivity forward instead of stacking a
                // second one.
                intent.putExtra(CotosActivity.FROM_DONDE_HE_CAZADO, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_donde_he_cazado);
        // If the layout has no map fragment, onMapReady never runs and only the counters are
        // shown.
        if (mapFragment != null) mapFragment.getMapAsync(this);
    }

    private void setCount(int viewId, int labelRes, int count) {
        TextView textView = findViewById(viewId);
        // The count comes before the label, so a count of 3 with label text L shows as "3 L".
        textView.setText(count + " " + getString(labelRes));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (dondeHeCazado == null || dondeHeCazado.getCotos() == null) return;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        // Only cotos that actually got a marker are counted, because skipped cotos must not affect
        // how the camera is framed.
        int placed = 0;
        for (Coto coto : dondeHeCazado.getCotos()) {
            // A coto without a position (0, 0) is left off the map.
            if (coto.getCotoLatitud() == 0 && coto.getCotoLongitud() == 0) continue;
            LatLng position = new LatLng(coto.getCotoLatitud(), coto.getCotoLongitud());
            map.addMarker(new MarkerOptions().position(position).title(coto.getNombre()));
            bounds.include(position);
            placed++;
        }
        // Bounds around a single point have no extent, so that case is centred at zoom 10. Two or
        // more points are fitted with 64 px padding. With zero points the camera is left as it is,
        // since building an empty LatLngBounds.Builder throws.
        if (placed == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 10f));
        } else if (placed > 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 64));
        }
    }
}
