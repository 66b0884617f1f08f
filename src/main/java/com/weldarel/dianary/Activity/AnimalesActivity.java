/*
 * Shows the hunter's animals and merges the results of the add, edit and delete screens into
 * listAnimales and cacheAnimalCazador by animal id. The list comes from the intent or from a copy
 * of the cache. After each change, refrescar builds a new AnimalesAdapter, so the search listener
 * always filters through the current adapter field. Changes are matched by id through posicion,
 * which returns -1 for an unknown animal.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.AnimalesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.AnimalesOpcionesDialog;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hunter's animals: the list from the server ("servicio_animales") or the local cache. A tap
 * opens AnimalesOpcionesDialog (detail, documents, care, diseases, edit, delete); the add button
 * opens AddAnimalActivity. "addCuidadoAnimalId" (push) opens that animal's options at once.
 */
public class AnimalesActivity extends BaseActivity {

    public static final String ANIMAL_EXTRA = "animal";
    public static final String ANIMAL_ID = "animalId";
    public static final String ADD_CUIDADO_ANIMAL_ID = "addCuidadoAnimalId";
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;

    private ArrayList<Animal> listAnimales;
    private AnimalesAdapter adapter;
    private RecyclerView lvAnimales;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Both are taken from the Controlador singleton before anything below uses them.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        ArrayList<Animal> recibidos = (ArrayList<Animal>) getIntent().getSerializableExtra("servicio_animales");
        if (recibidos != null) {
            // The received list is used as it is; only the cache result is copied.
            listAnimales = recibidos;
        } else {
            List<Animal> cache = dataManager.recuperarAnimalCazador(this);
            listAnimales = cache != null ? new ArrayList<>(cache) : new ArrayList<>();
        }
        lvAnimales = findViewById(R.id.simple_list_recycler);
        lvAnimales.setLayoutManager(new CustomLinearLayoutManager(this));
        // Must run before the search listener fires, since it creates the adapter that the
        // listener filters.
        refrescar();

        SearchView searchView = findViewById(R.id.simple_list_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filterList(newText);
                return false;
            }
        });

        View add = findViewById(R.id.simple_list_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(v -> {
            if (!controlador.isOnlineAndServerUp(this)) {
                Toasty.noInternetConnection(this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, AddAnimalActivity.class);
            // Brings an AddAnimalActivity already in the task to the front instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, ACTIVITY_ADD);
        });

        long addCuidadoAnimalId = getIntent().getLongExtra(ADD_CUIDADO_ANIMAL_ID, 0);
        // A 0 id skips the loop. Otherwise the first animal with that id gets its options dialog,
        // given its position in the list.
        for (int i = 0; addCuidadoAnimalId != 0 && i < listAnimales.size(); i++) {
            if (listAnimales.get(i).getAnimalId() == addCuidadoAnimalId) {
                new AnimalesOpcionesDialog(listAnimales.get(i), this, i).show();
                break;
            }
        }
    }

    private void refrescar() {
        // A new adapter each time, so after any change the list shows unfiltered, even if the
        // search box still holds text.
        adapter = new AnimalesAdapter(this, listAnimales);
        lvAnimales.setAdapter(adapter);
        setTitleText(getString(R.string.ms_animales_title, listAnimales.size()));
        findViewById(R.id.simple_list_vacio).setVisibility(listAnimales.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private int posicion(long animalId) {
        for (int i = 0; i < listAnimales.size(); i++) {
            if (listAnimales.get(i).getAnimalId() == animalId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one without data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == ACTIVITY_ADD || requestCode == ACTIVITY_EDIT) {
            Animal animal = (Animal) data.getSerializableExtra(ANIMAL_EXTRA);
            if (animal == null) {
                return;
            }
            int pos = posicion(animal.getAnimalId());
            if (pos > -1) {
                // The list entry is replaced first, and the cache is then given the new animal as
                // both old and new value.
                listAnimales.set(pos, animal);
                controlador.cacheUtils.cacheAnimalCazador.modify(this, animal, animal);
            } else {
                listAnimales.add(animal);
                controlador.cacheUtils.cacheAnimalCazador.add(this, animal);
            }
            refrescar();
        } else if (requestCode == ACTIVITY_DELETE) {
            // A missing id reads as 0 and only matches an animal whose id is 0.
            int pos = posicion(data.getLongExtra(ANIMAL_ID, 0));
            if (pos > -1) {
                // The cache entry is removed using the object still held in the list, so this must
                // come before listAnimales.remove.
                controlador.cacheUtils.cacheAnimalCazador.remove(this, listAnimales.get(pos));
                listAnimales.remove(pos);
                refrescar();
            }
        }
    }
}
