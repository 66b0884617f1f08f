/*
 * Lets the user tick which of their equipment was used in one hunt, identified by the CACERIAID
 * intent extra, and saves the ticks when they leave. onCreate loads the ids already saved for that
 * hunt, marks the matching items in the sorted equipment list and hands that list to the adapter
 * in a two-column grid. The search box filters through the adapter. Leaving by the save button or
 * Back runs saveEquipamientos, which reads the checked flags from the same item objects the
 * adapter was given.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.EquipamientosUsadosEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.EquipamientosUsadosEvento;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EquipamientosUsadosEventoActivity extends BaseActivity {

    /**
     * Holds the same Equipamiento objects the adapter shows, so their checked flags are what
     * saveEquipamientos reads back.
     */
    private ArrayList<Equipamiento> listEquipamientosFiltrada;
    private String listaSerializada;
    private RecyclerView lvEquipamientosUsadosEvento;
    private SearchView searchView;

    private EquipamientosUsadosEventoDbHelper equipamientoDB;
    private Button btnGuardar;
    private long caceriaId;

    private final String TAG = "EquipamientosUsadosEventoActivity";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elementos_usados_evento);

        // A missing extra yields 0, which is treated as an error.
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        if (caceriaId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId"));
            finish();
        }

        n = Controlador.getInstance();
        o = n.getDataManager();
        p = this;
        q = o.recuperarPerfilCazador(this);

        equipamientoDB = EquipamientosUsadosEventoDbHelper.getInstance(this);

        // Ids already saved for this hunt, looked up with the same fixed first argument 1 that
        // saveEquipamientos writes with.
        List<Long> idsEquipamientosUsadosEvento = equipamientoDB.getArrayEquipamientosUsadosEvento(this, 1, caceriaId);

        // A null result is replaced by an empty list, so the sort and loop below always run on a
        // list.
        List<Equipamiento> listEquipamientos = o.recuperarEquipamientoCazador(this);
        if (listEquipamientos == null) {
            listEquipamientos = new ArrayList<>();
        }
        listEquipamientosFiltrada = new ArrayList<>();

        // Uses Equipamiento's natural ordering, so the grid and the saved id string both follow
        // it.
        Collections.sort(listEquipamientos);

        if (listEquipamientos != null && !listEquipamientos.isEmpty()) {
            for (Equipamiento nuevaLicencia : listEquipamientos) {

                // Pre-ticks items already saved for this hunt; items not found keep whatever
                // checked state they were loaded with.
                if (idsEquipamientosUsadosEvento.contains(nuevaLicencia.getEquipamientoId())) {
                    nuevaLicencia.setChecked(true);
                }

                listEquipamientosFiltrada.add(nuevaLicencia);
            }
        }
        listaSerializada = listEquipamientos.toString();
        lvEquipamientosUsadosEvento = findViewById(R.id.lvElementosUsadosEventos);
        // Two columns, scrolling vertically.
        CustomStraggeredGridLayoutManager mStaggeredLayoutManager = new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        lvEquipamientosUsadosEvento.setLayoutManager(mStaggeredLayoutManager);

        adapter = new EquipamientosUsadosEventoAdapter(this, listEquipamientosFiltrada);
        lvEquipamientosUsadosEvento.setAdapter(adapter);

        btnGuardar = findViewById(R.id.btn_guardar_elementos_usados_evento);

        // Saving happens in onBackPressed, so the button and the system Back key store the
        // selection the same way.
        btnGuardar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });
        searchView = findViewById(R.id.searchViewElementosUsadosEvento);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit handling to the SearchView; filtering happens
                    // on every text change instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    if (adapter != null) {
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query without submitting it.
            searchView.setQuery("", false);
        }
    }

    private EquipamientosUsadosEvento getEquipamientosUsadosEvento() {
        return equipamientoDB.getEquipamientosUsadosEvento(this, 1, caceriaId);
    }

    /**
     * Puts the given list, or the full list when null, back into the adapter. It then clears the
     * query with submit=true, which also fires onQueryTextChange with the empty text.
     */
    private void resetSearchView(ArrayList<Equipamiento> filteredLIst) {
        if (adapter != null) {
            if (filteredLIst != null) {
                adapter.setListaFiltrada(filteredLIst);
            } else {
                adapter.setListaFiltrada(listEquipamientosFiltrada);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Writes the checked ids as one comma-separated string. For ids 4 (checked), 7 (unchecked) and
     * 9 (checked) this gives "4,9". With nothing checked it saves an empty string, which replaces
     * the earlier selection.
     */
    private void saveEquipamientos() {
        StringBuilder equipamientosSeleccionadosListEvento = new StringBuilder();
        for (int i = 0; i < listEquipamientosFiltrada.size(); i++) {
            Equipamiento equipamiento = listEquipamientosFiltrada.get(i);
            if (equipamiento.isChecked()) {
                if (equipamientosSeleccionadosListEvento.toString().equals("")) {
                    equipamientosSeleccionadosListEvento.append(equipamiento.getEquipamientoId());
                } else {
                    equipamientosSeleccionadosListEvento.append(",").append(equipamiento.getEquipamientoId());
                }
            }
        }
        EquipamientosUsadosEvento equipamientosUsadosEvento = new EquipamientosUsadosEvento(1, caceriaId, equipamientosSeleccionadosListEvento.toString());
        equipamientoDB.saveEquipamientosUsadosEvento(this, equipamientosUsadosEvento);
    }

    @Override
    public void onBackPressed() {
        // Saves before super, because super.onBackPressed closes the activity.
        saveEquipamientos();
        super.onBackPressed();
    }

    public static EquipamientosUsadosEventoAdapter getAdapter(EquipamientosUsadosEventoActivity instance) {
        return instance.adapter;
    }

    private EquipamientosUsadosEventoAdapter adapter;
}
