/*
 * Lists an animal's disease entries, received through the intent, in a RecyclerView and keeps the
 * list, adapter and empty-state view in step as entries are deactivated, reactivated or deleted.
 * deactivateEnfermedadAnimal and deleteEnfermedadAnimal find an entry by id through
 * getPositionByEnfermedadAnimalId and hand off to updateAdapter. updateAdapter runs on the UI
 * thread, changes listEnfermedades where needed and sends the matching insert, remove or change
 * notification. checkNoData fades the empty-state view in or hides it. The static helpers give
 * code holding the activity access to its list, adapter, view and lookups. An id that is not found
 * closes the activity.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.EnfermedadAnimalAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnfermedadesAnimalesActivity extends BaseActivity {
    private static String TAG = "EnfermedadesAnimalesActivity";
    /**
     * Key under which onCreate reads the Animal whose name is the fallback toolbar subtitle.
     */
    public static final String ANIMAL = "animal";
    public static final String ENFERMEDAD_ANIMAL_EXTRA = "enfermedadAnimal";
    public static final String ENFERMEDAD_ANIMAL_ENFERMEDAD_ANIMALL_ID = "enfermedadAnimalId";
    /**
     * The object passed to the adapter in onCreate; updateAdapter's row notifications use
     * positions in this list, so it must be changed before each notification.
     */
    private ArrayList<EnfermedadAnimal> listEnfermedades;
    private EnfermedadAnimal enfermedadAnimalPendiente;
    private EnfermedadAnimalAdapter adapter;

    private RecyclerView lvEnfermedades;
    private Animal animal;

    /************************************************
           //////////// PRIVATE FUNCTIONS ////////////
    ************************************************/

    private void checkNoData(List<EnfermedadAnimal> lista, boolean cleanUp, boolean isUpdate) {
        // Shows the empty view when cleanUp is true, or when this is not an update and the list is
        // non-null and empty; otherwise it is hidden. Example: deleting the last of one entry
        // calls this with isUpdate false and size 0, so the view fades in with duration 3000. An
        // insert passes isUpdate true, so the view is hidden. A null list with cleanUp false also
        // hides it.
        final ScrollView layoutNoData = (ScrollView) findViewById(R.id.lvNoDataEnfermedadAnimal);
        if (layoutNoData != null) {
            if (cleanUp || (!isUpdate && lista != null && lista.size() == 0)) {
                com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(layoutNoData, 0f, View.VISIBLE, 1f).setDuration(3000).setListener(null);
            } else {
                layoutNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search that returns the index of the first entry with a matching id. A null list, an
     * empty list or no match gives -1. Example: ids [7, 9, 9] searched for 9 gives 1.
     */
    private int getPositionByEnfermedadAnimalId(long enfermedadId, List<EnfermedadAnimal> enfermedadAnimals) {
        int position = -1;
        if (enfermedadAnimals != null && !enfermedadAnimals.isEmpty()) {
            for (int i = 0; i < enfermedadAnimals.size(); i++) {
                if (enfermedadAnimals.get(i).getEnfermedadId() == enfermedadId) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    private void updateAdapter(final long enfermedadId, final EnfermedadAnimal enfermedadAnimal,
                               final boolean wasInserted, final boolean wasDeleted,
                               final boolean wasUpdated) {
        // Posting to the UI thread lets callers on other threads use this; all list and adapter
        // changes below happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (wasInserted) {
                        checkNoData(listEnfermedades, false, true);
                        // The new entry must already be appended to listEnfermedades, because the
                        // notified position is always size - 1.
                        adapter.notifyItemInserted(listEnfermedades.size() - 1);
                        lvEnfermedades.scrollToPosition(listEnfermedades.size() - 1);
                    } else if (wasDeleted) {
                        // The entry is removed here, where its position is looked up, so the
                        // adapter is told which row went.
                        int position = getPositionByEnfermedadAnimalId(enfermedadId, listEnfermedades);
                        if (position > -1) {
                            listEnfermedades.remove(position);
                            adapter.notifyItemRemoved(position);
                        }

                        // isUpdate is false here, so removing the last row brings the empty view
                        // back.
                        checkNoData(listEnfermedades, false, false);
                    } else if (wasUpdated) {
                        // The entry must already be changed in the list; this only redraws its row
                        // and scrolls to it.
                        int position = getPositionByEnfermedadAnimalId(enfermedadId, listEnfermedades);
                        if (position > -1) {
                            adapter.notifyItemChanged(position);
                            lvEnfermedades.scrollToPosition(position);
                        }
                    }
                }
            }
        });
    }

    /*********************************************
           ///////////// EXTRA FUNCTIONS ///////////
    *********************************************/

    public static EnfermedadAnimalAdapter getAdapter(EnfermedadesAnimalesActivity EnfermedadesActivity) {
        return EnfermedadesActivity.adapter;
    }

    public static ArrayList getListEnfermedades(EnfermedadesAnimalesActivity EnfermedadesActivity) {
        return EnfermedadesActivity.listEnfermedades;
    }

    public static void refreshNoData(EnfermedadesAnimalesActivity EnfermedadesActivity, ArrayList<EnfermedadAnimal> lista, boolean isUpdate) {
        // cleanUp is always false, so the empty view appears only for an empty, non-null list when
        // isUpdate is false.
        EnfermedadesActivity.checkNoData(lista, false, isUpdate);
    }

    public static RecyclerView getLvEnfermedades(EnfermedadesAnimalesActivity EnfermedadesActivity) {
        return EnfermedadesActivity.lvEnfermedades;
    }

    public static int getPositionOf(EnfermedadesAnimalesActivity EnfermedadesActivity, long enfermedadId, ArrayList<EnfermedadAnimal> listaEnfermedades) {
        // Searches whatever list is passed, which need not be the activity's own listEnfermedades.
        return EnfermedadesActivity.getPositionByEnfermedadAnimalId(enfermedadId, listaEnfermedades);
    }

    /*********************************************
            /////////// PUBLIC FUNCTIONS ////////////
    *********************************************/

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enfermedades_animal);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        lvEnfermedades = (RecyclerView) findViewById(R.id.lvEnfermedadAnimal);
        this.animal = (Animal) getIntent().getSerializableExtra(ANIMAL);
        // The list arrives under the "servicio_enfermedades_animales" extra. The next line uses
        // its size, or 0 when the extra is missing.
        this.listEnfermedades = (ArrayList<EnfermedadAnimal>) getIntent().getSerializableExtra("servicio_enfermedades_animales");
        setToolbarTitle(getString(R.string.EnfermedadesAnimalesActivity_title, this.listEnfermedades != null ? this.listEnfermedades.size() : 0));

        // The subtitle comes from the first entry's animal name, falling back to the Animal extra;
        // with neither it stays unset.
        if (listEnfermedades != null && listEnfermedades.size() > 0) {
            setToolbarSubtitle(listEnfermedades.get(0).getAnimal());
        } else if (animal != null) {
            setToolbarSubtitle(animal.getNombreAnimal());
        }

        lvEnfermedades.setLayoutManager(new CustomLinearLayoutManager(this));

        adapter = new EnfermedadAnimalAdapter(this, listEnfermedades);
        lvEnfermedades.setAdapter(adapter);

        // Initial state: an empty list fades the no-data view in, while a list with entries or a
        // null list hides it.
        checkNoData(listEnfermedades, false, false);
    }

    /**
     * Reactivation sets activa to 1 and both end dates to 0. Deactivation sets activa to 0 and
     * both end dates to the current time in epoch milliseconds. The change is then reported as an
     * update.
     */
    public void deactivateEnfermedadAnimal(long enfermedadId, boolean isReactivation) {
        int position = getPositionByEnfermedadAnimalId(enfermedadId, listEnfermedades);
        if (position > -1) {
            EnfermedadAnimal temp = listEnfermedades.get(position);
            if (temp != null) {
                if (isReactivation) {
                    temp.setActiva(1);
                    temp.setFechaHasta(0l);
                    temp.setTratamientoHasta(0l);
                } else {
                    temp.setActiva(0);
                    temp.setFechaHasta(new Date().getTime());
                    temp.setTratamientoHasta(new Date().getTime());
                }

                listEnfermedades.set(position, temp);
                updateAdapter(temp.getEnfermedadId(), temp, false, false, true);
            }
        } else {
            // An id that is not in the list closes the activity instead of changing anything.
            finish();
        }
    }

    public void deleteEnfermedadAnimal(long enfermedadId) {
        // This only checks that the id exists. The entry is removed in updateAdapter on the UI
        // thread, where its position is looked up again.
        int position = getPositionByEnfermedadAnimalId(enfermedadId, listEnfermedades);
        if (position > -1) {
            updateAdapter(enfermedadId, null, false, true, false);
        } else {
            finish();
        }
    }
}
