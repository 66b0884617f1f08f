/*
 * Loads the stored notifications into a list that the adapter displays directly. removeItem keeps
 * the list, the screen, the stored copy, the profile's notification count and the empty-state text
 * in step. Besides direct calls, removal is triggered when a screen started with request code 2
 * returns RESULT_OK with a "notificacionId" extra.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.NotificacionesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hunter's notifications, as the home badge stored them. Answering one (in the adapter, or in
 * a NotificacionAccion*Activity that returns its id) takes it off the list, the store and the
 * profile count.
 */
public class NotificacionesActivity extends BaseActivity {

    /**
     * The same instance is handed to the adapter, so changes made here show once the adapter is
     * notified.
     */
    private final ArrayList<NotificacionJSON> notificaciones = new ArrayList<>();
    private NotificacionesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        setToolbarTitle(getString(R.string.activity_notificaciones_title));
        // Nothing stored leaves the list empty, so the empty-state text appears.
        List<NotificacionJSON> guardadas = dataManager.recuperarNotificacionesCazador(this);
        if (guardadas != null) {
            notificaciones.addAll(guardadas);
        }
        RecyclerView lvNotificaciones = findViewById(R.id.lv_notificaciones);
        lvNotificaciones.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new NotificacionesAdapter(this, notificaciones);
        lvNotificaciones.setAdapter(adapter);
        pintarNoData();
    }

    public void removeItem(long notificacionId) {
        // Walking backwards lets remove(i) run without skipping the next element. Every match is
        // removed: ids [5, 7, 5] with id 5 leave [7].
        for (int i = notificaciones.size() - 1; i >= 0; i--) {
            if (notificaciones.get(i).getNotificacionId() == notificacionId) {
                notificaciones.remove(i);
            }
        }
        // The adapter shows this same list (the screen does not filter it).
        adapter.notifyDataSetChanged();
        // The stored copy is overwritten with what remains, so a reopened screen does not bring
        // the removed entries back.
        dataManager.persistirNotificacionesCazador(this, notificaciones);
        // The profile is reread from storage before the count is set to the remaining size (2 in a
        // list of three after one removal), then saved through the controller.
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        if (perfilCazador != null) {
            perfilCazador.setNumNotificaciones(notificaciones.size());
            controlador.persistirPerfilCazador(this, perfilCazador);
        }
        pintarNoData();
    }

    private void pintarNoData() {
        // Recomputed after every change, so removing the last notification shows the empty text.
        findViewById(R.id.txt_notificaciones_no_data).setVisibility(notificaciones.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing extra gives id 0, which removes only notifications whose id is 0.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            removeItem(data.getLongExtra("notificacionId", 0));
        }
    }
}
