/*
 * Lets the user tick which Arma items were used in the event identified by caceriaId, and stores
 * that choice. onCreate reads the event ID from the intent and loads the IDs already saved for it.
 * It sorts the weapons with ArmaComparator, marks the saved ones as checked and shows all of them
 * in a two-column grid, whose adapter filters by the search text. Both the back key and the save
 * button go through onBackPressed, which joins the checked IDs into a comma-separated string and
 * saves it before the activity closes.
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
import com.weldarel.dianary.Activity.Adapters.ArmasUsadasEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.ArmasUsadasEvento;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.ArmaComparator;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Actividad para marcar las armas usadas en un evento de caceria.
 */
public class ArmasUsadasEventoActivity extends BaseActivity {


    private RecyclerView lvArmasUsadasEvento;
    private SearchView searchView;
    private Button btnGuardar;
    private ArmasUsadasEventoAdapter adapter;
    /**
     * Holds every loaded Arma in sorted order, checked or not; the adapter receives this same
     * list, and saveArmas reads the checked flags from its objects.
     */
    private ArrayList<Arma> listArmasFiltrada;
    private String listaSerializada;
    private ArmasUsadasEventoDbHelper armasDB;
    /**
     * Event key read from the intent extra CACERIAID; 0 means the extra was absent.
     */
    private long caceriaId;

    private final String TAG = ArmasUsadasEventoActivity.class.getSimpleName();

    private ArmaComparator armaComparator;

    /**
     * Recupera el objeto {@link ArmasUsadasEvento} de persistencia
     *
     * @return Objeto de tipo {@link ArmasUsadasEvento}
     */
    private ArmasUsadasEvento getArmasUsadasEvento() {
        return armasDB.getArmasUsadasEvento(this, 1L, caceriaId);
    }

    /**
     * Static accessor that the search listener uses to reach the adapter; it returns null until
     * onCreate has built the adapter.
     */
    public static ArmasUsadasEventoAdapter getArmasUsadasEventoAdapter(ArmasUsadasEventoActivity activity) {
        return activity.adapter;
    }

    private void resetSearchView(ArrayList<Arma> listArmasFiltrada) {
        if (adapter != null) {
            if (listArmasFiltrada != null) {
                adapter.setListaFiltrada(listArmasFiltrada);
            } else {
                adapter.setListaFiltrada(this.listArmasFiltrada);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Actualiza el objeto {@link ArmasUsadasEvento} con los datos modificados
     */
    private void saveArmas() {
        Arma arma;
        // Builds a comma-separated list of the checked IDs in sorted list order; for example, IDs
        // 4 and 9 checked with 2 unchecked give "4,9", and no checked weapon gives an empty
        // string.
        String cArmas = "";
        //recuperar todas las armas seleccionadas
        for (int i = 0; i < listArmasFiltrada.size(); i++) {
            arma = listArmasFiltrada.get(i);
            if (arma.isChecked()) {
                // The separator is added only once the string is non-empty, so there is never a
                // leading comma.
                if (cArmas.equals("")) {
                    cArmas = cArmas.concat(String.valueOf(arma.getArmaId()));
                } else {
                    cArmas = cArmas.concat("," + String.valueOf(arma.getArmaId()));
                }
            }
        }
        // Guardar la nueva lista
        ArmasUsadasEvento armasUsadasEvento = new ArmasUsadasEvento(1L,
                caceriaId, cArmas);
        // The record is keyed by the constant 1L and caceriaId, the same pair used when the stored
        // IDs are read in onCreate.
        armasDB.saveArmasUsadasEvento(this, armasUsadasEvento);
    }

    /**
     * Saving runs before super.onBackPressed so the selection is stored before the activity
     * closes; the save button also comes through here.
     */
    @Override
    public void onBackPressed() {
        saveArmas();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elementos_usados_evento);

        caceriaId = getIntent().getLongExtra("CACERIAID", 0L);

        // A missing event ID is reported to Crashlytics and the activity is asked to finish.
        if (caceriaId == 0L) {
            //Caso muy extraño, abortamos la actividad
            FirebaseCrashlytics.getInstance()
                    .recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId"));

            finish();
        }


        n = Controlador.getInstance();
        o = n.getDataManager();
        p = ArmasUsadasEventoActivity.this;
        q = o.recuperarPerfilCazador(this);

        this.armasDB = ArmasUsadasEventoDbHelper.getInstance(this);
        // Loads the IDs stored earlier for this event so they can be shown as already checked.
        List<Long> armasId = this.armasDB.getArrayArmasUsadasEvento(
                this, 1L, caceriaId);

        List<Arma> listArmasRecuperada = o.recuperarArmaCazador(this);
        // A null result becomes an empty list so that Collections.sort below is never given null.
        if (listArmasRecuperada == null) {
            listArmasRecuperada = new ArrayList<>();
        }

        // Sorting happens before the list is copied, so both the grid and the saved ID string
        // follow the comparator's order; the comparator is also kept in a field.
        Collections.sort(listArmasRecuperada, (this.armaComparator = new ArmaComparator(false, true)));

        listArmasFiltrada = new ArrayList<>();

        if (listArmasRecuperada != null && !listArmasRecuperada.isEmpty()) {
            for (Arma arma : listArmasRecuperada) {
                // A weapon is pre-checked when its ID is among the stored ones; every weapon is
                // added either way, so the grid shows checked and unchecked items together.
                if (armasId.contains(arma.getArmaId())) {
                    arma.setChecked(true);
                }
                listArmasFiltrada.add(arma);
            }
        }

        this.listaSerializada = listArmasRecuperada.toString();

        this.lvArmasUsadasEvento = findViewById(R.id.lvElementosUsadosEventos);

        CustomStraggeredGridLayoutManager mStaggeredLayoutManager =
                new CustomStraggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);

        lvArmasUsadasEvento.setLayoutManager(mStaggeredLayoutManager);
        // Two columns, scrolling vertically, backed by the sorted list.
        adapter = new ArmasUsadasEventoAdapter(this, listArmasFiltrada);
        lvArmasUsadasEvento.setAdapter(adapter);


        btnGuardar = findViewById(R.id.btn_guardar_elementos_usados_evento);
        // The save button only triggers onBackPressed, so it saves and closes the same way as the
        // back key.
        btnGuardar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                ArmasUsadasEventoActivity.this.onBackPressed();
            }
        });

        //region searchView
        searchView = findViewById(R.id.searchViewElementosUsadosEvento);

        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every change of text, including clearing it, is passed to the adapter's
                    // filterList; returning false leaves the SearchView's default handling in
                    // place.
                    if (getArmasUsadasEventoAdapter(ArmasUsadasEventoActivity.this) != null) {
                        getArmasUsadasEventoAdapter(ArmasUsadasEventoActivity.this).filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query without submitting it.
            searchView.setQuery("", false);
        }

        //endregion
    }
}
