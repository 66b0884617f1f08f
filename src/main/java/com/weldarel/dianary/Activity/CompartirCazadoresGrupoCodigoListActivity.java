/*
 * Lists shares by code or with groups, optionally narrowed to one coto or group. onCreate first
 * shows the stored shares through filtrar, then, when online, replaces the stored list with the
 * server's and filters again. lista holds only the shares passing the filter, and filtrar,
 * deleteCompartirCazadoresGrupoCodigo and onActivityResult all change it and then call refrescar.
 * guardar keeps the stored full list in step with those changes. refrescar rebuilds the adapter,
 * the empty view and the toolbar from lista each time.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.CompartirCazadoresGrupoCodigoAdapter;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user shares by code ("porCodigo" true) or with groups (false), read from the server
 * (the stored list when offline): optionally only for one coto ("cotoId", "cotoName") or one group ("grupoId",
 * "grupoName"; "grupoAdmin" lets a group's admin add shares). Adding and editing go to
 * AddCompartirCazadoresGrupoCodigoActivity (green plan); the adapter's cancel calls back
 * deleteCompartirCazadoresGrupoCodigo.
 */
public class CompartirCazadoresGrupoCodigoListActivity extends BaseActivity {

    /**
     * ACTIVITY_ADD and ACTIVITY_EDIT are both accepted in onActivityResult; the add button uses
     * ACTIVITY_ADD.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 3;
    /**
     * Extra key under which the add/edit screen returns the saved share.
     */
    public static final String EXTRA_RESULTADO = "compartirCazadoresGrupoCodigo";

    private boolean porCodigo;
    private long cotoId, grupoId;
    private String cotoName, grupoName;
    /**
     * Holds only the filtered shares; the stored list keeps all of them.
     */
    private final ArrayList<CompartirCazadoresGrupoCodigo> lista = new ArrayList<>();
    private RecyclerView rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_list);
        porCodigo = getIntent().getBooleanExtra("porCodigo", false);
        cotoId = getIntent().getLongExtra("cotoId", 0);
        cotoName = getIntent().getStringExtra("cotoName");
        grupoId = getIntent().getLongExtra("grupoId", 0);
        grupoName = getIntent().getStringExtra("grupoName");
        // Without a group the default is true, so the add button shows unless the caller says
        // otherwise.
        boolean grupoAdmin = getIntent().getBooleanExtra("grupoAdmin", grupoId == 0);

        findViewById(R.id.search_social).setVisibility(View.GONE);
        rv = findViewById(R.id.rv_social);
        rv.setLayoutManager(new LinearLayoutManager(this));

        Button add = findViewById(R.id.btn_social_add);
        add.setVisibility(grupoAdmin ? View.VISIBLE : View.GONE);
        add.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Offline shows a toast. Online, the screen opens only if the green-plan check
                // passes; otherwise nothing opens here.
                if (!controlador.isOnlineAndServerUp(CompartirCazadoresGrupoCodigoListActivity.this)) {
                    Toasty.noInternetConnection(CompartirCazadoresGrupoCodigoListActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else if (SuscripcionMobileCustomUtil.hasPermissionVerde(CompartirCazadoresGrupoCodigoListActivity.this, perfilCazador, true)) {
                    Intent intent = new Intent(CompartirCazadoresGrupoCodigoListActivity.this, AddCompartirCazadoresGrupoCodigoActivity.class);
                    // The screen's coto, group and kind are passed on, so the new share starts
                    // with this screen's filters.
                    intent.putExtra(AddCompartirCazadoresGrupoCodigoActivity.COTO_ID, cotoId);
                    intent.putExtra(AddCompartirCazadoresGrupoCodigoActivity.GRUPO_ID, grupoId);
                    intent.putExtra(AddCompartirCazadoresGrupoCodigoActivity.COTO_NAME, cotoName);
                    intent.putExtra(AddCompartirCazadoresGrupoCodigoActivity.GRUPO_NAME, grupoName);
                    intent.putExtra(AddCompartirCazadoresGrupoCodigoActivity.BY_CODIGO, porCodigo);
                    startActivityForResult(intent, ACTIVITY_ADD);
                }
            }
        });
        // The stored list is shown first so the screen is filled before, or without, a server
        // reply.
        filtrar(dataManager.recuperarCompartirCazadoresGrupoCodigo(this));
        // Online, the list is read again from the server (the callers do not pass it) and stored.
        if (controlador.isOnlineAndServerUp(this)) {
            controlador.getListaCompartirCazadoresGrupoCodigo(perfilCazador.getCazadorId(), this, new CompartirCazadoresGrupoCodigoListCallback() {
                @Override
                public void onCompartirCazadoresGrupoCodigoRecibidos(List<CompartirCazadoresGrupoCodigo> recibidos) {
                    // A null reply leaves both the stored list and the screen unchanged. A
                    // non-null one overwrites the stored list as a whole.
                    if (recibidos != null) {
                        dataManager.persistirCompartirCazadoresGrupoCodigo(CompartirCazadoresGrupoCodigoListActivity.this, recibidos);
                        filtrar(recibidos);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // On error the screen keeps showing the stored list.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }
    }

    /** Shows the shares of this screen's kind (code or group), coto and group. */
    private void filtrar(List<CompartirCazadoresGrupoCodigo> todos) {
        lista.clear();
        if (todos != null) {
            for (CompartirCazadoresGrupoCodigo c : todos) {
                // A code share has grupoId 0 and a group share has a non-zero one. A cotoId or
                // grupoId of 0 on this screen means no filter. For example, with porCodigo false
                // and grupoId 7, a share with grupoId 7 passes, while one with grupoId 0 or 5 does
                // not.
                if (porCodigo == (c.getGrupoId() == 0) && (cotoId == 0 || c.getCotoId() == cotoId) && (grupoId == 0 || c.getGrupoId() == grupoId)) {
                    lista.add(c);
                }
            }
        }
        refrescar();
    }

    /** Drops a share the server has cancelled, from the screen and from the stored list. */
    public void deleteCompartirCazadoresGrupoCodigo(long compartirCazadoresGrupoCodigoId) {
        // Only the first share with this id is removed from the screen.
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getCompartirCazadoresGrupoCodigoId() == compartirCazadoresGrupoCodigoId) {
                lista.remove(i);
                break;
            }
        }
        // The stored list drops every entry with this id, even one not shown here.
        guardar(compartirCazadoresGrupoCodigoId, null);
        refrescar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes, cancelled results and a missing intent are ignored.
        if ((requestCode == ACTIVITY_ADD || requestCode == ACTIVITY_EDIT) && resultCode == Activity.RESULT_OK && intent != null) {
            CompartirCazadoresGrupoCodigo c = (CompartirCazadoresGrupoCodigo) intent.getSerializableExtra(EXTRA_RESULTADO);
            if (c != null) {
                boolean reemplazado = false;
                // Every share with the same id is replaced; if none matches, the share is appended
                // without rechecking filtrar's conditions.
                for (int i = 0; i < lista.size(); i++) {
                    if (lista.get(i).getCompartirCazadoresGrupoCodigoId() == c.getCompartirCazadoresGrupoCodigoId()) {
                        lista.set(i, c);
                        reemplazado = true;
                    }
                }
                if (!reemplazado) lista.add(c);
                guardar(c.getCompartirCazadoresGrupoCodigoId(), c);
                refrescar();
            }
        }
    }

    /** Replaces (or with null removes) the share with this id in the stored list. */
    private void guardar(long id, CompartirCazadoresGrupoCodigo nuevo) {
        // Reads the stored list, keeps every entry whose id differs, appends nuevo at the end and
        // writes the result back. A null stored list counts as empty.
        List<CompartirCazadoresGrupoCodigo> guardados = dataManager.recuperarCompartirCazadoresGrupoCodigo(this);
        ArrayList<CompartirCazadoresGrupoCodigo> resultado = new ArrayList<>();
        if (guardados != null) {
            for (CompartirCazadoresGrupoCodigo c : guardados) {
                if (c.getCompartirCazadoresGrupoCodigoId() != id) resultado.add(c);
            }
        }
        if (nuevo != null) resultado.add(nuevo);
        dataManager.persistirCompartirCazadoresGrupoCodigo(this, resultado);
    }

    private void refrescar() {
        // A new adapter is built on each refresh instead of notifying the old one.
        rv.setAdapter(new CompartirCazadoresGrupoCodigoAdapter(this, lista));
        findViewById(R.id.txt_social_vacio).setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
        // The title shows the count of filtered shares, with a different string for codes and for
        // groups.
        String titulo = porCodigo ? getString(R.string.sc_compartido_codigos_title, lista.size()) : getString(R.string.sc_compartido_grupos_title, lista.size());
        setToolbarTitle(titulo);
        // The group name takes precedence over the coto name; both may be null.
        setToolbarSubtitle(grupoName != null ? grupoName : cotoName);
    }
}
