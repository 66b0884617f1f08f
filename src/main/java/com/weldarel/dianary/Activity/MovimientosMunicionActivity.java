/*
 * Shows the ammunition movements of one DetalleMunicion in a two-column grid. onCreate takes the
 * movement list and the detail from intent extras and sorts the list by its natural ordering. It
 * sets the title from the list size and the subtitle from the alias, then gives the adapter that
 * same list. onActivityResult applies results for ACTIVITY_ADD and ACTIVITY_EDIT to the shared
 * list. updateAdapter then tells the adapter exactly which position changed and refreshes the
 * empty-state view and the title.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MovimientosMunicionAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomGridLayoutManager;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MovimientosMunicionActivity extends BaseActivity {
    private static String TAG = "MovimientosMunicionActivity";

    /**
     * Intent extra key under which add and edit results return the MunicionMovimiento.
     */
    public static final String MOVIMIENTO_MUNICION_EXTRA = "movimientoMunicion";

    // Control de Resultados Activities
    public static final int ACTIVITY_ADD = 1;
    /**
     * Request codes checked in onActivityResult. Add appends to the list, and edit replaces an
     * entry in place.
     */
    public static final int ACTIVITY_EDIT = 2;

    //RecyclerView de Movimientos de Munición
    private RecyclerView lvMovimientos;
    private MovimientosMunicionAdapter adapter;

    private DetalleMunicion detalleMunicion;
    /**
     * The adapter shares this list, so every mutation here must be followed by the matching notify
     * call in updateAdapter.
     */
    private ArrayList<MunicionMovimiento> listMovimientosMunicion;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimiento_municion);

        listMovimientosMunicion = (ArrayList<MunicionMovimiento>) getIntent().getSerializableExtra("servicio_movimiento_municion");
        detalleMunicion = (DetalleMunicion) getIntent().getSerializableExtra("servicio_municiones");

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Sorting happens before the adapter is created, so the adapter's positions match the
        // sorted order. This depends on MunicionMovimiento being Comparable.
        Collections.sort(listMovimientosMunicion);

        setTituloSubtituloPantalla();

        //ListMovimientos
        lvMovimientos = (RecyclerView) findViewById(R.id.lvMovimientoMunicion);
        CustomGridLayoutManager linearLayoutManager = new CustomGridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        lvMovimientos.setLayoutManager(linearLayoutManager);
        adapter = new MovimientosMunicionAdapter(this, detalleMunicion, listMovimientosMunicion);
        lvMovimientos.setAdapter(adapter);

        checkNoData(listMovimientosMunicion, false, false);
    }

    private void setTituloSubtituloPantalla() {
        // The title is formatted with the current list size, so it is recomputed after each add or
        // delete.
        setTituloPantalla(getString(R.string.MovimientosMunicionActivity_title, listMovimientosMunicion.size()));
        setSubtituloPantalla(detalleMunicion.getAlias());
    }

    /**
     * Shows the empty-state view when mostrarProgress is set, or when the list is non-null and
     * empty and forzarOcultar is false. Otherwise it hides the view, which includes the case of a
     * null list.
     */
    private void checkNoData(List<MunicionMovimiento> listMunicionMunicion, boolean mostrarProgress, boolean forzarOcultar) {
        ScrollView tvNoDetallesMunicion = (ScrollView) findViewById(R.id.lvNoDataMovimientoMunicion);
        if (tvNoDetallesMunicion != null) {
            if (mostrarProgress || (!forzarOcultar && listMunicionMunicion != null && listMunicionMunicion.size() == 0)) {
                // Aparece con un fundido desde transparente
                tvNoDetallesMunicion.setAlpha(0.0F);
                tvNoDetallesMunicion.setVisibility(View.VISIBLE);
                tvNoDetallesMunicion.animate().alpha(1.0F).setDuration(3000L)
                        .setListener(null);
            } else {
                tvNoDetallesMunicion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the UI thread, and the flags are checked in the order add, delete, edit, so only the
     * first true flag acts. Add assumes the item was appended at the end and notifies position
     * size - 1. Delete and edit look up the position by id in the current list. If the id is not
     * found, no item notification is sent, but delete still refreshes the empty state and the
     * title.
     */
    private void updateAdapter(final long movimientoMunicionId, final MunicionMovimiento municionMovimiento, final boolean isAdd, final boolean isDelete, final boolean isEdit) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    if (isAdd) {
                        checkNoData(listMovimientosMunicion, false, true);
                        adapter.notifyItemInserted(listMovimientosMunicion.size() - 1);
                        lvMovimientos.scrollToPosition(listMovimientosMunicion.size() - 1);
                        setTituloSubtituloPantalla();
                    } else if (isDelete) {
                        int position = getPositionByMovimientoMunicionId(movimientoMunicionId, listMovimientosMunicion);
                        if (position > -1) {
                            adapter.notifyItemRemoved(position);
                        }
                        checkNoData(listMovimientosMunicion, false, false);
                        setTituloSubtituloPantalla();
                    } else if (isEdit) {
                        int position = getPositionByMovimientoMunicionId(movimientoMunicionId, listMovimientosMunicion);
                        if (position > -1) {
                            adapter.notifyItemChanged(position);
                            lvMovimientos.scrollToPosition(position);
                        }
                    }
                }
            }
        });
    }

    /**
     * Linear scan that returns the first index whose movement id matches. Returns -1 for a null or
     * empty list or when nothing matches.
     */
    private int getPositionByMovimientoMunicionId(long movimientoMunicionId, List<MunicionMovimiento> listMunicionMunicion) {
        if (listMunicionMunicion != null && !listMunicionMunicion.isEmpty()) {
            for (int i = 0; i < listMunicionMunicion.size(); i++) {
                if (listMunicionMunicion.get(i).getMovimientoMunicionId() == movimientoMunicionId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing movement in an OK result closes the screen instead of updating the
                    // list.
                    MunicionMovimiento municionMovimiento = (MunicionMovimiento) data.getSerializableExtra(MOVIMIENTO_MUNICION_EXTRA);
                    if (municionMovimiento != null) {
                        listMovimientosMunicion.add(municionMovimiento);
                        // The new item goes at the end of the list, not into its sorted place. The
                        // id argument 0 is ignored on the add path.
                        updateAdapter(0, municionMovimiento, true, false, false);
                    } else {
                        finish();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    MunicionMovimiento municionMovimiento = (MunicionMovimiento) data.getSerializableExtra(MOVIMIENTO_MUNICION_EXTRA);
                    if (municionMovimiento != null) {
                        // Edits are matched by movement id and written back into the same slot.
                        // The list is not re-sorted, even if the edited fields affect the
                        // ordering.
                        int position = getPositionByMovimientoMunicionId(municionMovimiento.getMovimientoMunicionId(), listMovimientosMunicion);

                        if (position > -1) {
                            listMovimientosMunicion.set(position, municionMovimiento);
                            updateAdapter(municionMovimiento.getMovimientoMunicionId(), municionMovimiento, false, false, true);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
        }
    }
}
