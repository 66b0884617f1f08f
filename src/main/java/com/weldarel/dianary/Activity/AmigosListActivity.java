/*
 * Shows the hunter's friends in a RecyclerView and keeps three copies in step: listAmigos, the
 * adapter's filtered list and the friends cache in controlador.cacheUtils. The list comes from the
 * intent, the stored friends or the server. Each change edits listAmigos in place and then calls
 * refrescar, which hands the full list back to the adapter and re-applies the search text. The
 * filter buttons and the search box drive AmigosFilter through the adapter. Results from the add
 * and edit screens, and calls from AmigosOpcionesDialog, merge friends by amigoId.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.AmigosAdapter;
import com.weldarel.dianary.Activity.Adapters.Filters.AmigosFilter;
import com.weldarel.dianary.Activity.Dialogs.AmigosOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hunter's friends: the list given in "servicio_amigos" (else the stored one, refreshed from
 * the server), filtered by text
 * or by having Dianary or not; a row opens AmigosOpcionesDialog, whose handlers call back
 * updateAmigoConDianary and deleteAmigo. "editarAmigoId" opens the options of that friend.
 */
public class AmigosListActivity extends BaseActivity {

    public static final String SERVICIO_AMIGOS = "servicio_amigos";
    public static final String EDITAR_AMIGO_ID = "editarAmigoId";
    public static final String AMIGO_EXTRA = "amigo";
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;

    /**
     * Mutated in place (clear, addAll, set, remove) rather than replaced, so the adapter built on
     * it keeps pointing at the current data.
     */
    private ArrayList<AmigoCazador> listAmigos;
    private AmigosAdapter adapter;
    private SearchView searchView;
    private TextView txtVacio;
    /**
     * True when no list came in the intent; only then is the server asked again in onCreate.
     */
    private boolean deGuardados;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_list);

        List<AmigoCazador> recibidos = (List<AmigoCazador>) getIntent().getSerializableExtra(SERVICIO_AMIGOS);
        // A received list is written to storage before use.
        deGuardados = recibidos == null;
        if (deGuardados) {
            recibidos = dataManager.recuperarAmigosCazador(this);
        } else {
            // The list received is stored, so the edit and delete screens work on the same list.
            dataManager.persistirAmigoCazador(this, recibidos);
        }
        // Copied so that later clear and add calls change only this screen's list, not the list
        // object that was received or read from storage.
        listAmigos = recibidos != null ? new ArrayList<>(recibidos) : new ArrayList<AmigoCazador>();

        txtVacio = findViewById(R.id.txt_social_vacio);
        RecyclerView rv = findViewById(R.id.rv_social);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AmigosAdapter(this, listAmigos);
        rv.setAdapter(adapter);

        findViewById(R.id.lay_social_filtros).setVisibility(View.VISIBLE);
        Button conDianary = findViewById(R.id.btn_social_filtro_1);
        Button sinDianary = findViewById(R.id.btn_social_filtro_2);
        conDianary.setText(R.string.sc_con_dianary);
        sinDianary.setText(R.string.sc_sin_dianary);
        conDianary.setOnClickListener(new FiltroClickListener(AmigosFilter.AMIGO_CON_DIANARY_FILTER));
        sinDianary.setOnClickListener(new FiltroClickListener(AmigosFilter.AMIGO_SIN_DIANARY_FILTER));

        searchView = findViewById(R.id.search_social);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing drops any with/without-Dianary choice made by the buttons, so the text is
                // matched against all friends.
                adapter.getAmigosFilter().setFilterByTipoAmigo(AmigosFilter.UNKNOWN_FILTER);
                adapter.filterList(newText);
                return false;
            }
        });

        Button add = findViewById(R.id.btn_social_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Adding a friend needs the server, so offline it only shows a toast.
                if (controlador.isOnlineAndServerUp(AmigosListActivity.this)) {
                    startActivityForResult(new Intent(AmigosListActivity.this, AddAmigoActivity.class), ACTIVITY_ADD);
                } else {
                    Toasty.noInternetConnection(AmigosListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The stored list is shown at once; the server answer, if any, replaces it later in the
        // callback.
        refrescar();
        // Opened without a list (from the social tab): online, the friends are read again from the
        // server and stored.
        if (deGuardados && controlador.isOnlineAndServerUp(this)) {
            controlador.getListaAmigos(perfilCazador.getCazadorId(), true, this, new AmigosCallback() {
                @Override
                public void onAmigosRecibidos(List<AmigoCazador> amigos) {
                    // A null answer keeps the list already shown. A list is stored first, then
                    // copied into listAmigos.
                    if (amigos != null) {
                        dataManager.persistirAmigoCazador(AmigosListActivity.this, amigos);
                        listAmigos.clear();
                        listAmigos.addAll(amigos);
                        refrescar();
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On error the stored list stays on screen; only a toast tells the user.
                    Toasty.error(AmigosListActivity.this, R.string.perfil_cazador_error_amigos, Toast.LENGTH_LONG).show();
                }
            });
        }

        long editarAmigoId = getIntent().getLongExtra(EDITAR_AMIGO_ID, 0);
        int position = getPositionByAmigoId(editarAmigoId, listAmigos);
        // Both checks are needed: 0 means no id was given, and -1 means that friend is not in the
        // list.
        if (editarAmigoId != 0 && position > -1) {
            new AmigosOpcionesDialog(listAmigos.get(position), this, perfilCazador).show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the edit or delete screens, which change the stored friends.
        List<AmigoCazador> guardados = dataManager.recuperarAmigosCazador(this);
        if (guardados != null) {
            listAmigos.clear();
            listAmigos.addAll(guardados);
            refrescar();
        }
    }

    /** Replaces the friend with the same id (after block, unblock, emergency contact or edit). */
    public void updateAmigoConDianary(AmigoCazador amigo) {
        int position = getPositionByAmigoId(amigo.getAmigoId(), listAmigos);
        if (position > -1) {
            // The cache is given the old and the new object before the list entry is overwritten,
            // while the old one can still be read from the list.
            controlador.cacheUtils.cacheAmigosCazador.modify(this, listAmigos.get(position), amigo);
            listAmigos.set(position, amigo);
        } else {
            // An unknown id, e.g. a friend just added, is appended to both the cache and the list.
            controlador.cacheUtils.cacheAmigosCazador.add(this, amigo);
            listAmigos.add(amigo);
        }
        refrescar();
    }

    /** Removes the friend from the list and the stored friends once the server deleted it. */
    public void deleteAmigo(long amigoId) {
        int position = getPositionByAmigoId(amigoId, listAmigos);
        if (position > -1) {
            listAmigos.remove(position);
        }
        // Removed from the cache even when the id was not in the list, so the stored friends never
        // keep a deleted one.
        controlador.cacheUtils.cacheAmigosCazador.remove(this, amigoId);
        refrescar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Add and edit results are handled the same way: updateAmigoConDianary decides by id
        // whether to replace or append.
        if ((requestCode == ACTIVITY_ADD || requestCode == ACTIVITY_EDIT) && resultCode == Activity.RESULT_OK && intent != null) {
            AmigoCazador amigo = (AmigoCazador) intent.getSerializableExtra(AMIGO_EXTRA);
            if (amigo != null) {
                updateAmigoConDianary(amigo);
            }
        }
    }

    private void refrescar() {
        // Resets the adapter to the full list, then filters it again with the current search text.
        // A search typed before a change therefore stays applied afterwards.
        adapter.setListaFiltrada(listAmigos);
        adapter.notifyDataSetChanged();
        if (searchView != null && searchView.getQuery().length() > 0) {
            adapter.filterList(searchView.getQuery().toString());
        }
        txtVacio.setVisibility(listAmigos.isEmpty() ? View.VISIBLE : View.GONE);
        // The title counts all friends, not just the ones the filter shows.
        setToolbarTitle(getString(R.string.sc_amigos_title, listAmigos.size()));
    }

    /**
     * Linear search returning the first index with that id, or -1 when none matches.
     */
    private static int getPositionByAmigoId(long amigoId, List<AmigoCazador> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAmigoId() == amigoId) {
                return i;
            }
        }
        return -1;
    }

    private class FiltroClickListener extends CustomSafeClickListener {
        private final int filtro;

        FiltroClickListener(int filtro) {
            this.filtro = filtro;
        }

        @Override
        public void performClick(View v) {
            adapter.getAmigosFilter().setFilterByTipoAmigo(filtro);
            // Filters with empty text, so only the chosen type decides what is shown, whatever
            // text the search box still holds.
            adapter.filterList("");
        }
    }
}
