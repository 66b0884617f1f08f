/*
 * Builds the screen for starting a new conversation. It merges the user's friends and groups into
 * one list, shows it in a grid RecyclerView, and downloads friend portraits in the background.
 * onCreate loads friends and groups from the data manager and wraps them as AmigoGrupoCazador
 * entries with sequential ids. It hands that list to NewConversacionAdapter, then starts the
 * portrait download, whose per-step callbacks redraw the adapter on the UI thread. Tab icons and
 * the search box both filter through the adapter's filter: a tab sets a type code and refilters
 * with empty text. updateAdapter edits the adapter's filtered list in place, and checkNoData
 * toggles the empty-state view.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.NewConversacionAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomAutoFitStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.AmigoGrupoCazador;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class AddConversacionActivity extends BaseActivity {


    private final String TAG = AddConversacionActivity.class.getSimpleName();

    private RecyclerView lvNewConversacion;

    private NewConversacionAdapter adapter;

    /**
     * Full merged list, built once in onCreate; resetSearchView falls back to it when given no
     * filtered list.
     */
    private ArrayList<AmigoGrupoCazador> listAmigosGrupos;


    private ImageView imgAmigo;
    private ImageView imgGrupo;
    private ImageView imgBuscador;
    private LinearLayout lyBuscador;
    private SearchView searchView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_conversacion);

        setToolbarTitle(getString(R.string.AddConversacionActivity_title));

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        this.activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        this.lvNewConversacion = findViewById(R.id.lvNewConversacion);

        // Either list may be null or empty; getListAmigosGrupos and descargarPortraits check for
        // that before looping.
        List<AmigoCazador> listadoAmigos = controlador.getDataManager().recuperarAmigosCazador(this);
        List<GrupoCazador> listadoGrupos = controlador.getDataManager().recuperarGruposCazador(this);

        this.listAmigosGrupos = getListAmigosGrupos(listadoAmigos, listadoGrupos);

        this.adapter = new NewConversacionAdapter(this, controlador, this.listAmigosGrupos);

        CustomAutoFitStraggeredGridLayoutManager manager = new CustomAutoFitStraggeredGridLayoutManager(this, 400, 10);

        this.lvNewConversacion.setLayoutManager(manager);
        this.lvNewConversacion.setAdapter(this.adapter);

        // Fades the empty-state view in when no friend or group qualified, and hides it otherwise,
        // before any filter has run.
        checkNoData(this.listAmigosGrupos, false, false);

        this.imgAmigo = findViewById(R.id.img_amigos);
        this.imgGrupo = findViewById(R.id.img_grupos);
        this.imgBuscador = findViewById(R.id.img_new_conversacion_buscar);
        this.lyBuscador = findViewById(R.id.lay_buscador_new_conversacion);
        // Listeners are attached only after all three icons and the search panel are looked up,
        // because the shared click handler touches each of them.
        this.initClickListeners();


        this.searchView = findViewById(R.id.searchViewNewConversacion);

        // The search box may be absent from the layout; then filtering happens only through the
        // tab icons.
        if(this.searchView != null) {

            this.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Each keystroke refilters the adapter; returning false leaves SearchView's
                    // own default handling in place.
                    if(adapter != null) {
                        adapter.filterList(newText);
                    }

                    return false;
                }

            });

            this.searchView.setQuery("", false);
        }

        // Runs last, after the adapter exists, because the download callbacks refresh that
        // adapter.
        this.descargarPortraits(listadoAmigos, this.adapter);
    }



    /**
     * Collects the nonzero portrait ids of the given friends into a long array and starts a
     * DownloadFotosExecutor for them, refreshing the whole adapter after each completed step.
     * Nothing is started for a null or empty list, when every id is zero, or when the static
     * DownloadFotosExecutor.RUNNING flag is already set. For friends with portrait ids 7, 0 and 9,
     * the array passed is {7, 9}.
     */
    private void descargarPortraits(List<AmigoCazador> listadoAmigos, NewConversacionAdapter adapter) {

        if(listadoAmigos != null && !listadoAmigos.isEmpty()) {

            ArrayList<Long> portraitsIds = new ArrayList<>();

            for(AmigoCazador amigoCazador : listadoAmigos){
                if(amigoCazador.getPortraitId() != 0) {
                    portraitsIds.add(amigoCazador.getPortraitId());
                }
            }


            if(!portraitsIds.isEmpty()) {
                // Copied into a primitive array because the executor takes long[]; each Long is
                // unboxed in list order.
                long[] listIds = new long[portraitsIds.size()];
                int i = 0;
                for(Long id : portraitsIds){
                    listIds[i] = id;
                    i++;
                }



                final DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(this.controlador, this, null, null, null, listIds, new DownloadFotosExecutorInterface() {

                    @Override
                    public void onDownloadFotosExecutorInterfaceStepCompleted(int requestCode, boolean isSuccess) {

                        // The refresh runs on every step whatever isSuccess is, and is posted to
                        // the UI thread because the RecyclerView must be changed there.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if(adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        };

                        AddConversacionActivity.this.runOnUiThread(runnable);
                    }

                    @Override
                    public void onDownloadFotosExecutorInterfaceCompleted(boolean isSuccess) {

                    }
                });

                if(!DownloadFotosExecutor.RUNNING) {
                    downloadFotosExecutor.execute();
                }
            }
        }
    }

    /**
     * Wraps qualifying friends, then qualifying groups, as AmigoGrupoCazador entries numbered from
     * 1 in that order, so the adapter can treat both kinds alike. A friend is skipped when its id
     * is 0 or when either side has blocked the other. A group is skipped when its id is 0 or it
     * has one participant or fewer. Example: friends A, B (blocked) and C, with groups G (3
     * participants) and H (1), give A=1, C=2, G=3, and H is left out.
     */
    private ArrayList<AmigoGrupoCazador> getListAmigosGrupos(List<AmigoCazador> listadoAmigos, List<GrupoCazador> listadoGrupos) {

        ArrayList<AmigoGrupoCazador> listAmigosGrupos = new ArrayList<>();

        // These ids are unique only within this list, and they are what getPositionByEntityId
        // matches on.
        long id = 1;

        if((listadoAmigos != null) && !listadoAmigos.isEmpty()) {

            for(AmigoCazador amigoCazador : listadoAmigos) {

                if((amigoCazador.getAmigoCazadorId() != 0) && !amigoCazador.isBloqueadoPorAmigo() && !amigoCazador.isBloqueadoPorCazador()) {

                    AmigoGrupoCazador amigoGrupoCazador = new AmigoGrupoCazador();

                    amigoGrupoCazador.setAmigoGrupoCazadorId(id);
                    amigoGrupoCazador.setAmigoCazador(amigoCazador);

                    listAmigosGrupos.add(amigoGrupoCazador);

                    id++;
                }
            }

        }

        if((listadoGrupos != null) && !listadoGrupos.isEmpty()) {

            for(GrupoCazador grupoCazador : listadoGrupos) {

                if((grupoCazador.getGrupoId() != 0) && (grupoCazador.getNumeroParticipantes() > 1 )) {
                    AmigoGrupoCazador amigoGrupoCazador = new AmigoGrupoCazador();

                    amigoGrupoCazador.setAmigoGrupoCazadorId(id);
                    amigoGrupoCazador.setGrupoCazador(grupoCazador);

                    listAmigosGrupos.add(amigoGrupoCazador);

                    id++;
                }
            }
        }

        return listAmigosGrupos;
    }



    private void initClickListeners() {
        this.imgAmigo.setOnClickListener(this.safeClickListener);
        this.imgGrupo.setOnClickListener(this.safeClickListener);
        this.imgBuscador.setOnClickListener(this.safeClickListener);
    }

    /**
     * Shared handler for the three tab icons. Each branch sets the adapter filter's type code,
     * refilters with empty text, deselects the other two icons and swaps every icon's drawable to
     * its highlighted or plain form. Only the search icon shows the search panel.
     */
    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {

            if(v.equals(imgAmigo)) {

                if(adapter != null) {

                    if(adapter.getNewConversacionFilter() != null) {
                        // 1: friends only
                        adapter.getNewConversacionFilter().setFilterByTipoAmigoGrupo(1);
                    }

                    adapter.filterList("");
                }

                imgGrupo.setSelected(false);
                imgBuscador.setSelected(false);

                lyBuscador.setVisibility(View.GONE);

                imgGrupo.setImageDrawable(getResources().getDrawable(R.drawable.grupos_v));
                imgAmigo.setImageDrawable(getResources().getDrawable(R.drawable.amigo_dianary_w));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
            }
            else if(v.equals(imgGrupo)) {

                if(adapter != null) {

                    if(adapter.getNewConversacionFilter() != null) {
                        // 2: groups only
                        adapter.getNewConversacionFilter().setFilterByTipoAmigoGrupo(2);
                    }

                    adapter.filterList("");
                }

                imgAmigo.setSelected(false);
                imgBuscador.setSelected(false);

                lyBuscador.setVisibility(View.GONE);

                imgGrupo.setImageDrawable(getResources().getDrawable(R.drawable.grupos_w));
                imgAmigo.setImageDrawable(getResources().getDrawable(R.drawable.amigo_dianary_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar));
            }
            else if(v.equals(imgBuscador)) {

                if(adapter != null) {

                    if(adapter.getNewConversacionFilter() != null) {
                        // -1: friends and groups
                        adapter.getNewConversacionFilter().setFilterByTipoAmigoGrupo(-1);
                    }

                    adapter.filterList("");
                }

                imgAmigo.setSelected(false);
                imgGrupo.setSelected(false);

                lyBuscador.setVisibility(View.VISIBLE);

                imgGrupo.setImageDrawable(getResources().getDrawable(R.drawable.grupos_v));
                imgAmigo.setImageDrawable(getResources().getDrawable(R.drawable.amigo_dianary_v));
                imgBuscador.setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));
            }

            // The clicked icon is marked selected after its branch has cleared the other two.
            v.setSelected(true);

            // Leaving the search tab empties the now hidden search box so earlier text is not left
            // in it; passing false means the empty query is not submitted.
            if((!v.equals(imgBuscador))&& (searchView != null)) {
                searchView.setQuery("", false);
            }
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Linear scan returning the index of the first entry whose AmigoGrupoCazador id equals the
     * given one. It returns -1 for a null or empty list or when nothing matches. Example: ids [1,
     * 3, 4] with target 3 give 1.
     */
    private int getPositionByEntityId(long amigoGrupoCazadorId, List<AmigoGrupoCazador> amigosGrupoCazador) {

        if((amigosGrupoCazador != null) && !amigosGrupoCazador.isEmpty()) {

            int i = 0;

            while(i < amigosGrupoCazador.size()) {

                if(amigosGrupoCazador.get(i).getAmigoGrupoCazadorId() == amigoGrupoCazadorId) {
                    return i;
                }

                i++;
            }
        }

        return -1;
    }

    /**
     * Applies one change to the adapter's filtered list on the UI thread. The flags are tested in
     * the order add, remove, modify, and only the first true one acts; with none true, nothing
     * changes. Add appends the entry and scrolls to it. Remove and modify find the entry by id and
     * leave the list alone when it is absent. Each path that acts ends in resetSearchView.
     */
    private void updateAdapter(final long amigoGrupoCazadorId, final AmigoGrupoCazador amigoGrupoCazador, final boolean add, final boolean remove, final boolean modify) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if(adapter != null && adapter.getNewConversacionFilter() != null) {

                    List<AmigoGrupoCazador> amigosGruposCazadorFiltrados = adapter.getNewConversacionFilter().getAmigosGruposCazadorFiltrados();

                    // A null filtered list is replaced with a new empty one so the edit can
                    // proceed; that list reaches the adapter only through resetSearchView.
                    if (amigosGruposCazadorFiltrados == null) {
                        amigosGruposCazadorFiltrados = new ArrayList<>();
                    }


                    if(add) {
                        // forceHide hides the empty-state view before the insert, whatever the
                        // list size.
                        checkNoData(listAmigosGrupos, false, true);

                        amigosGruposCazadorFiltrados.add(amigoGrupoCazador);
                        // The new entry's position is the last index after the append, e.g. a size
                        // of 5 gives 4.
                        adapter.notifyItemInserted(amigosGruposCazadorFiltrados.size() -1);

                        lvNewConversacion.scrollToPosition(amigosGruposCazadorFiltrados.size() -1);

                        resetSearchView(amigosGruposCazadorFiltrados);
                    }
                    else if(remove) {

                        int position = getPositionByEntityId(amigoGrupoCazadorId, amigosGruposCazadorFiltrados);

                        if(position > -1) {

                            amigosGruposCazadorFiltrados.remove(position);
                            adapter.notifyItemRemoved(position);
                        }

                        // After a removal, the empty-state view shows again if the filtered list
                        // became empty.
                        checkNoData(amigosGruposCazadorFiltrados, false, false);

                        resetSearchView(amigosGruposCazadorFiltrados);
                    }
                    else if(modify) {

                        int position = getPositionByEntityId(amigoGrupoCazadorId, amigosGruposCazadorFiltrados);

                        if(position > -1) {

                            amigosGruposCazadorFiltrados.set(position, amigoGrupoCazador);
                            adapter.notifyItemChanged(position);

                            lvNewConversacion.scrollToPosition(position);

                            resetSearchView(amigosGruposCazadorFiltrados);
                        }
                    }
                }
            }
        };

        runOnUiThread(runnable);
    }

    /**
     * Shows the empty-state view with a fade when forceShow is set, or when forceHide is not set
     * and the list is non-null and empty. forceShow wins over forceHide. Every other case hides
     * the view, including a null list, and nothing happens when the layout lacks the view.
     */
    private void checkNoData(List<AmigoGrupoCazador> listadoAmigosGrupos, boolean forceShow, boolean forceHide) {

        ScrollView lyNoData = findViewById(R.id.lvNoDataNewConversacion);

        if(lyNoData != null) {
            if(forceShow || (!forceHide && (listadoAmigosGrupos != null) && (listadoAmigosGrupos.size() == 0))) {

                // Fade the empty-state view in
                lyNoData.setAlpha(0.0f);
                lyNoData.setVisibility(View.VISIBLE);
                // The fade runs for 3000 ms from fully transparent; clearing the listener drops
                // any one left on this view's reused animator.
                lyNoData.animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
            }
            else {
                lyNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the given filtered list to the adapter, or the full list when it is null, then submits
     * an empty query and drops focus from the search box.
     */
    private void resetSearchView(List<AmigoGrupoCazador> amigosGruposFiltrados) {

        if(adapter != null) {

            if(amigosGruposFiltrados != null) {
                adapter.setListaFiltrada(amigosGruposFiltrados);
            }
            else {
                adapter.setListaFiltrada(listAmigosGrupos);
            }
        }

        if(searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }
}
