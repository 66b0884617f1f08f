/*
 * Shows the members of one group in a grid list and keeps that list, the empty-state view and the
 * title in step as members are removed or their admin flag changes. onCreate loads the members for
 * the group id from the DataManager, hands the same list object to the adapter, and starts
 * downloading their portraits. Group admins also get a floating button that opens the invitation
 * screen for a result. deleteParticipante and setAdminParticipante route every list change through
 * updateAdapter, which runs on the UI thread. The static helpers give that code access to the
 * activity's private state.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.ParticipantesGrupoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomAutoFitStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

public class ParticipantesGrupoListActivity extends BaseActivity {

    /**
     * Intent extra keys for reading this screen's input; GRUPO_ID is also forwarded to
     * AddInvitacionGrupoActivity when an invitation is started.
     */
    public static final String GRUPO_ID = "grupoId";
    public static final String NOMBRE_GRUPO = "nombreGrupo";
    public static final String GRUPO_IS_ADMIN = "grupoIsAdmin";

    public static final String PARTICIPANTE_EXTRA = "participante";
    public static final String INVITACION_EXTRA = "invitacion";

    /**
     * Request codes for startActivityForResult; only ACTIVITY_ADD is handled here, and any other
     * code is passed on to DocumentPickHelper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_DELETE = 2;

    private final String TAG = "ParticipantGrupListAct";

    private ParticipantesGrupoAdapter adapter;
    private FloatingActionMenu actionMenu;
    private boolean isGroupAdmin;
    private long grupoId;
    private String nombreGrupo;

    private RecyclerView lvParticipantes;
    /**
     * The adapter is given this same list instance, so removing an entry here and then calling a
     * notify method is what keeps the grid consistent.
     */
    private ArrayList<ParticipanteGrupo> listParticipantes;
    private ProgressDialog loadingDialog;

    private PerfilCazador perfilCazador;
    private DataManager dataManager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participante_grupo);

        // A missing extra yields group id 0 and a non-admin view.
        grupoId = getIntent().getLongExtra(GRUPO_ID, 0);
        nombreGrupo = getIntent().getStringExtra(NOMBRE_GRUPO);
        isGroupAdmin = getIntent().getBooleanExtra(GRUPO_IS_ADMIN, false);

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Wrapped in a new ArrayList so later removals on this screen change only the local list,
        // not the collection the DataManager returned.
        listParticipantes = new ArrayList<>(dataManager.recuperarParticipantesGrupoCazador(this, grupoId));
        // Must run after the list is loaded, because the title shows the number of participants.
        setTituloSubtituloPantalla();
        lvParticipantes = (RecyclerView) findViewById(R.id.lvParticipanteGrupo);

        RecyclerView.LayoutManager layoutManager = new CustomAutoFitStraggeredGridLayoutManager(this, 400, 10);
        lvParticipantes.setLayoutManager(layoutManager);
        adapter = new ParticipantesGrupoAdapter(this, controlador, listParticipantes, isGroupAdmin);
        lvParticipantes.setAdapter(adapter);

        // With forced and onlyForced both false, the empty-state view appears only when the group
        // has no participants.
        checkNoData(listParticipantes, false, false);

        if (isGroupAdmin) floatingButtonMenu();

        // Runs after the adapter is attached, because each download step refreshes that adapter.
        descargarPortraits(listParticipantes, adapter);

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    private void floatingButtonMenu() {
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_expand));

        View actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        dataManager = controlador.getDataManager();

        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                // An offline or unreachable server only shows a toast; the invitation screen needs
                // the connection.
                if (!controlador.isOnlineAndServerUp(activity)) {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent addParticipante = new Intent(ParticipantesGrupoListActivity.this, AddInvitacionGrupoActivity.class);
                    addParticipante.putExtra(GRUPO_ID, grupoId);
                    // REORDER_TO_FRONT brings an existing invitation screen forward instead of
                    // stacking a new one.
                    addParticipante.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(addParticipante, ACTIVITY_ADD);
                }
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    SolicitudCazador invitacion = (SolicitudCazador) data.getSerializableExtra(INVITACION_EXTRA);
                    // A returned invitation is cached before this screen closes; a null extra is
                    // simply not cached.
                    if (invitacion != null) this.controlador.cacheUtils.cacheInvitacionesCazador.add(this, invitacion);
                    // After a successful invitation the list screen is closed rather than
                    // refreshed in place.
                    finish();
                }
                break;
            default:
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
        }
    }

    /**
     * An id that is not in the list closes the screen instead of updating it.
     */
    public void deleteParticipante(long participanteCazadorId) {
        int positionToRemove = getPositionByParticipanteCazadorId(participanteCazadorId, listParticipantes);
        if (positionToRemove > -1) {
            // updateAdapter looks the id up again on the UI thread, removes the item from the list
            // there and then tells the adapter.
            updateAdapter(participanteCazadorId, null, false, true, false);
        } else {
            finish();
        }
    }

    public void setAdminParticipante(long participanteCazadorId, boolean admin) {
        int positionToChange = getPositionByParticipanteCazadorId(participanteCazadorId, listParticipantes);
        if (positionToChange > -1) {
            // The participant object is changed in place; set stores the same reference back, and
            // updateAdapter then redraws only that row.
            ParticipanteGrupo participanteGrupo = listParticipantes.get(positionToChange);
            if (participanteGrupo != null) {
                participanteGrupo.setAdmin(admin);
                listParticipantes.set(positionToChange, participanteGrupo);
                updateAdapter(participanteGrupo.getParticipanteCazadorId(), participanteGrupo,false,false, true);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The flags are tested in order create, remove, change, and only the first true one acts. The
     * create branch expects the new item to be already appended. For example, with 5 items after
     * appending, it notifies insertion at position 4 and scrolls there.
     */
    private void updateAdapter(long cazadorId, ParticipanteGrupo participante, boolean createParticipante, boolean removeParticipante, boolean changeParticipante) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (createParticipante) {
                    // Passing onlyForced true with forced false makes checkNoData hide the
                    // empty-state view, because the list now has an entry.
                    updateNoDataView(ParticipantesGrupoListActivity.this, getListParticipantes(ParticipantesGrupoListActivity.this), true);
                    getAdapter(ParticipantesGrupoListActivity.this).notifyItemInserted(getListParticipantes(ParticipantesGrupoListActivity.this).size() - 1);
                    getLvParticipantes(ParticipantesGrupoListActivity.this).scrollToPosition(getListParticipantes(ParticipantesGrupoListActivity.this).size() - 1);
                    refreshTitle(ParticipantesGrupoListActivity.this);
                } else if (removeParticipante) {
                    int positionToRemove = getPositionForParticipante(ParticipantesGrupoListActivity.this, cazadorId, getListParticipantes(ParticipantesGrupoListActivity.this));
                    if (positionToRemove > - 1) {
                        // The position is looked up again here, on the UI thread, so the index
                        // matches the list at the moment of removal.
                        getListParticipantes(ParticipantesGrupoListActivity.this).remove(positionToRemove);
                        getAdapter(ParticipantesGrupoListActivity.this).notifyItemRemoved(positionToRemove);
                    }
                    // onlyForced false lets the empty-state view reappear when the last
                    // participant has just been removed.
                    updateNoDataView(ParticipantesGrupoListActivity.this, getListParticipantes(ParticipantesGrupoListActivity.this), false);
                    refreshTitle(ParticipantesGrupoListActivity.this);
                } else {
                    if (changeParticipante) {
                        int positionToChange = getPositionForParticipante(ParticipantesGrupoListActivity.this, cazadorId, getListParticipantes(ParticipantesGrupoListActivity.this));
                        if (positionToChange > - 1) {
                            getAdapter(ParticipantesGrupoListActivity.this).notifyItemChanged(positionToChange);
                            getLvParticipantes(ParticipantesGrupoListActivity.this).scrollToPosition(positionToChange);
                        }
                    }
                }
            }
        });
    }

    private void setTituloSubtituloPantalla() {
        // The participant count goes into the title string, which is why the title is refreshed
        // after every insert or removal.
        setTitulo(getString(R.string.ParticipantesGrupoListActivity_title, this.listParticipantes.size()));
        setSubtitulo(this.nombreGrupo);
    }

    /**
     * Linear search that returns the index of the first matching cazador id. It returns -1 for a
     * null or empty list or when there is no match.
     */
    private int getPositionByParticipanteCazadorId(long cazadorId, List<ParticipanteGrupo> listParticipantes) {
        int positionToChange = -1;
        if (listParticipantes != null &&!listParticipantes.isEmpty()) {
            for(int i = 0; i < listParticipantes.size(); ++i) {
                if(listParticipantes.get(i).getParticipanteCazadorId() == cazadorId) {
                    positionToChange = i;
                    break;
                }
            }
        }
        return positionToChange;
    }

    /**
     * Collects the non-zero portrait ids into a long array for the download executor. For example,
     * ids 0, 12, 0, 7 give [12, 7]. If no participant has a portrait, nothing starts.
     */
    private void descargarPortraits(List<ParticipanteGrupo> participantes, final ParticipantesGrupoAdapter adapter) {
        if (participantes != null && !participantes.isEmpty()) {
            ArrayList<Long> hUris = new ArrayList<>();
            for (ParticipanteGrupo p : participantes) {
                if (p.getPortraitId() != 0)
                    hUris.add(p.getPortraitId());
            }

            if (!hUris.isEmpty()) {
                long[] headsArray = new long[hUris.size()];
                int i = 0;
                for (long h : hUris) {
                    headsArray[i] = h;
                    ++i;
                }
                DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador, this, null, null, null, headsArray, new DownloadFotosExecutorInterface() {
                    @Override
                    public void onDownloadFotosExecutorInterfaceStepCompleted(int downloaded, boolean potentialNewData) {
                        // Each finished step redraws the whole grid, posted to the UI thread
                        // because adapter notifications must happen there.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        };
                        runOnUiThread(runnable);
                    }
                    @Override
                    public void onDownloadFotosExecutorInterfaceCompleted(boolean potentialNewData) {
                    }});
                // A download is not started while the executor's RUNNING flag is set.
                if(!DownloadFotosExecutor.RUNNING) downloadFotosExecutor.execute();
            }
        }
    }

    /**
     * forced shows the empty-state view regardless of the list, and onlyForced stops an empty list
     * from showing it. Otherwise the view is shown, fading in over 3000 ms, only when the list is
     * empty, and hidden in every other case. A layout without the view does nothing.
     */
    private void checkNoData(List<ParticipanteGrupo> listParticipantes, boolean forced, boolean onlyForced) {

        ScrollView noDataView = (ScrollView) findViewById(R.id.lvNoDataParticipante);

        if (noDataView != null) {
            if (forced || (!onlyForced && listParticipantes != null && listParticipantes.size() == 0)) {
                noDataView.setAlpha(0f);
                noDataView.setVisibility(View.VISIBLE);
                noDataView.animate().alpha(1f).setDuration(3000).setListener(null);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These static accessors take the activity explicitly, so the UI-thread runnable and other
     * callers can reach its private fields and methods.
     */
    public static void refreshTitle(ParticipantesGrupoListActivity activity) {
        activity.setTituloSubtituloPantalla();
    }

    public static int getPositionForParticipante(ParticipantesGrupoListActivity activity, long participanteCazadorId, ArrayList<ParticipanteGrupo> listParticipantes) {
        return activity.getPositionByParticipanteCazadorId(participanteCazadorId, listParticipantes);
    }

    public static ParticipantesGrupoAdapter getAdapter(ParticipantesGrupoListActivity activity) {
        return activity.adapter;
    }
    public static RecyclerView getLvParticipantes(ParticipantesGrupoListActivity activity) {
        return activity.lvParticipantes;
    }
    public static ArrayList getListParticipantes(ParticipantesGrupoListActivity activity) {
        return activity.listParticipantes;
    }
    public static long getGrupoId(ParticipantesGrupoListActivity activity) {
        return activity.grupoId;
    }
    public static void updateNoDataView(ParticipantesGrupoListActivity activity, ArrayList listParticipantes, boolean onlyForced) {
        activity.checkNoData(listParticipantes, false, onlyForced);
    }
}
