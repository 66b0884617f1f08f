/*
 * Lets the user tick which Animal items were used in the event identified by caceriaId, and stores
 * that choice. onCreate reads the event ID from the intent and loads the IDs already saved for it.
 * It marks the matching animals as checked and shows all of them in a two-column grid, whose
 * adapter filters by the search text. Both the back key and the save button go through
 * onBackPressed, which joins the checked IDs into a comma-separated string and saves it before the
 * activity closes.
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
import com.weldarel.dianary.Activity.Adapters.AnimalesUsadosEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBModels.AnimalesUsadosEvento;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Actividad para marcar los animales usados en un evento de caceria.
 */
public class AnimalesUsadosEventoActivity extends BaseActivity {


    private RecyclerView lvAnimalesUsadasEvento;
    private SearchView searchView;
    private Button btnGuardar;
    private AnimalesUsadosEventoAdapter adapter;
    private AnimalesUsadosEventoDbHelper animalesDB;
    /**
     * Holds every loaded Animal, checked or not; the adapter receives this same list, and
     * saveAnimales reads the checked flags from its objects.
     */
    private ArrayList<Animal> listAnimalesFiltrada;
    private String listaSerializada;
    /**
     * Event key read from the intent extra CACERIAID; 0 means the extra was absent.
     */
    private long caceriaId;

    private final String TAG = AnimalesUsadosEventoActivity.class.getSimpleName();

    /**
     * Recupera el objeto {@link AnimalesUsadosEvento} de persistencia
     *
     * @return Objeto de tipo {@link AnimalesUsadosEvento}
     */
    private AnimalesUsadosEvento getAnimalesUsadosEvento() {
        return animalesDB.getAnimalesUsadosEvento(this, 1L, caceriaId);
    }

    /**
     * Static accessor that the search listener uses to reach the adapter; it returns null until
     * onCreate has built the adapter.
     */
    public static AnimalesUsadosEventoAdapter getAnimalesUsadosEventoAdapter(AnimalesUsadosEventoActivity activity) {
        return activity.adapter;
    }

    private void resetSearchView(ArrayList<Animal> listAnimalesFiltrada) {
        if (adapter != null) {
            if (listAnimalesFiltrada != null) {
                adapter.setListaFiltrada(listAnimalesFiltrada);
            } else {
                adapter.setListaFiltrada(this.listAnimalesFiltrada);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Actualiza el objeto {@link AnimalesUsadosEvento} con los datos modificados
     */
    private void saveAnimales() {
        Animal animal;
        // Builds a comma-separated list of the checked IDs in list order; for example, IDs 3 and 7
        // checked with 5 unchecked give "3,7", and no checked animal gives an empty string.
        String cAnimales = "";
        //recuperar todos los animales seleccionados
        for (int i = 0; i < listAnimalesFiltrada.size(); i++) {
            animal = listAnimalesFiltrada.get(i);
            if (animal.isChecked()) {
                // The separator is added only once the string is non-empty, so there is never a
                // leading comma.
                if (cAnimales.equals("")) {
                    cAnimales = cAnimales.concat(String.valueOf(animal.getAnimalId()));
                } else {
                    cAnimales = cAnimales.concat("," + String.valueOf(animal.getAnimalId()));
                }
            }
        }
        // Guardar la nueva lista
        AnimalesUsadosEvento animalesUsadosEvento = new AnimalesUsadosEvento(1L,
                caceriaId, cAnimales);
        // The record is keyed by the constant 1L and caceriaId, the same pair used when the stored
        // IDs are read in onCreate.
        animalesDB.saveAnimalesUsadosEvento(this, animalesUsadosEvento);
    }

    /**
     * Saving runs before super.onBackPressed so the selection is stored before the activity
     * closes; the save button also comes through here.
     */
    @Override
    public void onBackPressed() {
        saveAnimales();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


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
        p = AnimalesUsadosEventoActivity.this;
        q = o.recuperarPerfilCazador(this);

        this.animalesDB = AnimalesUsadosEventoDbHelper.getInstance(this);
        // Loads the IDs stored earlier for this event so they can be shown as already checked.
        List<Long> animalesId = this.animalesDB.getArrayAnimalesUsadosEvento(
                this, 1L, caceriaId);

        setContentView(R.layout.activity_elementos_usados_evento);

        // A null or empty result from recuperarAnimalCazador leaves the grid empty.
        List<Animal> listAnimalesRecuperada = o.recuperarAnimalCazador(this);

        listAnimalesFiltrada = new ArrayList<>();

        if (listAnimalesRecuperada != null && !listAnimalesRecuperada.isEmpty()) {
            for (Animal animal : listAnimalesRecuperada) {
                // An animal is pre-checked when its ID is among the stored ones; every animal is
                // added either way, so the grid shows checked and unchecked items together.
                if (animalesId.contains(animal.getAnimalId())) {
                    animal.setChecked(true);
                }
                listAnimalesFiltrada.add(animal);
            }
        }

        this.listaSerializada = listAnimalesFiltrada.toString();

        this.lvAnimalesUsadasEvento = findViewById(R.id.lvElementosUsadosEventos);

        // Two columns, scrolling vertically.
        CustomStraggeredGridLayoutManager mStaggeredLayoutManager =
                new CustomStraggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);

        lvAnimalesUsadasEvento.setLayoutManager(mStaggeredLayoutManager);
        adapter = new AnimalesUsadosEventoAdapter(this, listAnimalesFiltrada);
        lvAnimalesUsadasEvento.setAdapter(adapter);


        btnGuardar = findViewById(R.id.btn_guardar_elementos_usados_evento);
        // The save button only triggers onBackPressed, so it saves and closes the same way as the
        // back key.
        btnGuardar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                AnimalesUsadosEventoActivity.this.onBackPressed();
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
                    if (getAnimalesUsadosEventoAdapter(AnimalesUsadosEventoActivity.this) != null) {
                        getAnimalesUsadosEventoAdapter(AnimalesUsadosEventoActivity.this).filterList(newText);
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
