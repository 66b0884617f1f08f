/*
 * Offers one of three pickers in a shared layout: the hunter's favourite cotos, the manchas of a
 * given coto, or a short list of start actions. The constructor picks the mode from its two flags
 * and fills the content view at once. Each mode passes its list, the current ids and this dialog
 * to its own adapter, which handles the taps. The two searchable modes forward every query change
 * to the adapter's filterList. The controller and data manager come from the Controlador
 * singleton, and the profile is read back from the data manager.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.ChangeCotosAdapter;
import com.weldarel.dianary.Activity.Adapters.ChangeManchasAdapter;
import com.weldarel.dianary.Activity.Adapters.ChangeSelectAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeCotoManchaDialog extends Dialog {
    private final String TAG = "ChangeCotoManchaDialog";

    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private ProgressDialog loadingDialog;
    private Coto coto;
    /**
     * Id of the coto in use. A value of 0 makes the select mode add the coto/mancha option.
     */
    private long currentCotoId;
    /**
     * Id of the mancha in use. The mancha picker leaves this mancha out of its list.
     */
    private long currentManchaId;

    public ChangeCotoManchaDialog(Context context, Controlador controlador, DataManager dataManager, PerfilCazador perfilCazador, Coto coto, boolean initCoto, boolean initMancha, long pCurrentCotoId, long pCurrentManchaId) {
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = this.controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.coto = coto;
        this.currentCotoId = pCurrentCotoId;
        this.currentManchaId = pCurrentManchaId;
        // initCoto takes precedence. If both flags are true the coto picker opens, and if both are
        // false the action list opens.
        if (initCoto) {
            initFragmentCoto();
        } else if (initMancha) {
            initFragmentMancha();
        } else {
            initFragmentSelect();
        }
    }

    public void initFragmentCoto() {
        setContentView(R.layout.dialog_change_coto_mancha);

        // Only the favourite cotos are offered, not every coto the hunter has.
        List<Coto> cotos = dataManager.recuperarCotosFavoritosCazador(context);

        TextView txtTitle = (TextView) findViewById(R.id.txt_change_coto_mancha);
        if (txtTitle != null) {
            txtTitle.setText(context.getString(R.string.dialog_change_coto_mancha_title_coto));
        }

        RecyclerView listView = (RecyclerView) findViewById(R.id.lvChangeCoto);
        // Two-column vertical staggered grid.
        listView.setLayoutManager(new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter receives this dialog and both current ids along with the favourites.
        ChangeCotosAdapter mAdapter = new ChangeCotosAdapter(context, controlador, dataManager, perfilCazador, this, currentCotoId, currentManchaId, cotos);
        listView.setAdapter(mAdapter);

        SearchView editTextFilter = (SearchView) findViewById(R.id.searchViewChangeCotoMancha);
        if (editTextFilter != null) {
            editTextFilter.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Filtering runs on every text change. Submitting adds nothing, and returning false
            // leaves the SearchView's default handling in place.
            editTextFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String s) {
                    if (mAdapter != null) {
                        mAdapter.filterList(s);
                    }
                    return false;
                }

                public boolean onQueryTextSubmit(String s) {
                    return false;
                }
            });
            // Starts with an empty query without submitting it, and makes the search box visible.
            editTextFilter.setQuery("", false);
            editTextFilter.setVisibility(View.VISIBLE);
        }
    }

    public void initFragmentMancha() {
        setContentView(R.layout.dialog_change_coto_mancha);

        // Index 0 is always a bare Mancha that carries only the "no mancha" label, so the list is
        // never empty.
        ArrayList<Mancha> manchas = new ArrayList<>();
        Mancha mancha = new Mancha();
        mancha.setNombre(context.getString(R.string.dialog_change_coto_mancha_opcion_ninguna_mancha));
        manchas.add(mancha);

        List<Mancha> listaManchas = dataManager.recuperarManchasCazador(context);
        // If this permission check fails, only the placeholder entry is offered. The same happens
        // when coto is null or the hunter has no stored manchas.
        if (SuscripcionMobileCustomUtil.hasPermissionVerde(context, perfilCazador, false)) {
            if (coto != null && listaManchas != null && !listaManchas.isEmpty()) {
                for (Mancha itemManchaItem : listaManchas) {
                    // Keeps the manchas of this coto, except the current one. Example: coto 5,
                    // current mancha 12 and stored manchas (coto 5, id 12), (5, 13) and (7, 14)
                    // give [placeholder, (5, 13)].
                    if (itemManchaItem.getCotoId() == coto.getCotoId() && itemManchaItem.getManchaId() != currentManchaId) {
                        manchas.add(itemManchaItem);
                    }
                }
            }
        }

        TextView txtTitle = (TextView) findViewById(R.id.txt_change_coto_mancha);
        if (txtTitle != null) {
            txtTitle.setText(context.getString(R.string.dialog_change_coto_mancha_title_mancha));
        }

        // Each mode uses its own RecyclerView id within the shared layout.
        RecyclerView listView = (RecyclerView) findViewById(R.id.lvChangeMancha);
        listView.setLayoutManager(new CustomStraggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        ChangeManchasAdapter mAdapter = new ChangeManchasAdapter(context, controlador, dataManager, perfilCazador, this, coto, manchas);
        listView.setAdapter(mAdapter);

        SearchView editTextFilter = (SearchView) findViewById(R.id.searchViewChangeCotoMancha);
        if (editTextFilter != null) {
            editTextFilter.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            editTextFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String s) {
                    if (mAdapter != null) {
                        mAdapter.filterList(s);
                    }
                    return false;
                }

                public boolean onQueryTextSubmit(String s) {
                    return false;
                }
            });
            editTextFilter.setQuery("", false);
            editTextFilter.setVisibility(View.VISIBLE);
        }
    }

    public void initFragmentSelect() {
        setContentView(R.layout.dialog_change_coto_mancha);

        TextView txtTitle = (TextView) findViewById(R.id.txt_change_coto_mancha);
        if (txtTitle != null) {
            txtTitle.setText(context.getString(R.string.dialog_change_coto_mancha_title_select));
        }

        ArrayList<String> opcionesSelect = new ArrayList<>();
        // The coto/mancha option appears only when no coto is set. The list therefore has three
        // entries when currentCotoId is 0 and two otherwise, and the index of the start options
        // shifts with it.
        if (currentCotoId == 0) {
            opcionesSelect.add(context.getString(R.string.dialog_change_coto_mancha_opcion_select_coto_mancha));
        }
        opcionesSelect.add(context.getString(R.string.dialog_change_coto_mancha_opcion_select_empezar_caceria));
        opcionesSelect.add(context.getString(R.string.dialog_change_coto_mancha_opcion_select_empezar_observacion));

        RecyclerView listView = (RecyclerView) findViewById(R.id.lvChangeSelect);
        // Single-column list, because these entries are text options.
        listView.setLayoutManager(new CustomStraggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        ChangeSelectAdapter mAdapter = new ChangeSelectAdapter(context, controlador, dataManager, perfilCazador, this, currentCotoId, currentManchaId, opcionesSelect);
        listView.setAdapter(mAdapter);

        SearchView editTextFilter = (SearchView) findViewById(R.id.searchViewChangeCotoMancha);
        if (editTextFilter != null) {
            // The action list has no filter, so the search box is hidden.
            editTextFilter.setVisibility(View.GONE);
        }
    }
}
