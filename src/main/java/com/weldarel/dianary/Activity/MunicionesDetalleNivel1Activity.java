/*
 * Displays a list of ammunition details received in the intent extra "servicio_municiones", sorted
 * and titled from its first item, with rows built by MunicionDetalleNivel1Adapter. deleteMunicion
 * and the results of child screens started with ACTIVITY_EDIT or ACTIVITY_EDIT_STOCK are passed
 * back to the caller as a result intent. That intent holds an "accionMunicion" code (4 delete, 2
 * edit, 3 stock) and the ammunition id, and the activity then finishes.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MunicionDetalleNivel1Adapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MunicionesDetalleNivel1Activity extends BaseActivity
{
    private static final String TAG = "MunicionesDetalleNivel1Activity";

    /**
     * Request codes matched in onActivityResult; results for any other request code are ignored
     * there and leave the screen open.
     */
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_EDIT_STOCK = 3;

    private RecyclerView lvMuniciones;
    private MunicionDetalleNivel1Adapter adapter;
    /**
     * Holds the deserialized intent list, sorted in place in onCreate by the natural ordering of
     * DetalleMunicion.
     */
    private ArrayList<DetalleMunicion> listDetallesMunicion;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_municion_nivel_1);

        listDetallesMunicion = (ArrayList<DetalleMunicion>) getIntent().getSerializableExtra("servicio_municiones");

        // These inherited fields are set before the empty-list guard, so they are filled even when
        // the screen closes at once.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);

        // A missing or empty list leaves nothing to show or title, so the screen closes without
        // setting a result; the return keeps get(0) below from running on an empty list.
        if (listDetallesMunicion == null || listDetallesMunicion.isEmpty())
        {
            finish();
            return;
        }

        // Sorting comes before get(0), so the title is taken from the first item in sorted order.
        Collections.sort(listDetallesMunicion);

        lvMuniciones = (RecyclerView) findViewById(R.id.lvDetallesMunicion);

        // Title is the type name plus a space, then for type ids 1 and 2 the cell_arma_calibre
        // text (with "-" when the calibre is not valid text), and for 3 and 4 the subtype if
        // valid, then the count. For example, 5 items of type 3 give type, space, subtype, " (5)".
        // Any other id gives only the type name and a space, with no count.
        DetalleMunicion detalleAux = listDetallesMunicion.get(0);
        String tituloActividad = "";
        if (detalleAux != null)
        {
            tituloActividad = detalleAux.getTipoMunicion() + " ";
            if (detalleAux.getTipoMunicionId() == 1 || detalleAux.getTipoMunicionId() == 2)
            {
                if (TextoUtil.isTextoValido(detalleAux.getCalibre()))
                {
                    tituloActividad += getResources().getString(R.string.cell_arma_calibre, detalleAux.getCalibre());
                } else
                {
                    tituloActividad += getResources().getString(R.string.cell_arma_calibre, "-");
                }
                tituloActividad += " (" + listDetallesMunicion.size() + ")";
            } else if (detalleAux.getTipoMunicionId() == 3)
            {
                if (TextoUtil.isTextoValido(detalleAux.getSubtipoMunicion()))
                {
                    tituloActividad += detalleAux.getSubtipoMunicion();
                }
                tituloActividad += " (" + listDetallesMunicion.size() + ")";
            } else if (detalleAux.getTipoMunicionId() == 4)
            {
                if (TextoUtil.isTextoValido(detalleAux.getSubtipoMunicion()))
                {
                    tituloActividad += detalleAux.getSubtipoMunicion();
                }
                tituloActividad += " (" + listDetallesMunicion.size() + ")";
            }
        }
        setTitleText(tituloActividad);

        lvMuniciones.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new MunicionDetalleNivel1Adapter(this, listDetallesMunicion);
        lvMuniciones.setAdapter(adapter);

        // The list is non-empty here and both flags are false, so this call hides the empty-state
        // image.
        checkNoData(listDetallesMunicion, false, false);
    }

    /**
     * Fades the empty-state image in over 3000 ms when recargarArmas is true, or when
     * previousDataHere is false and the list is non-null and empty; otherwise hides it. Does
     * nothing if the layout lacks the image view.
     */
    private void checkNoData( List<DetalleMunicion> eventos, boolean recargarArmas, boolean previousDataHere)
    {
        ImageView lvImageDetallesMunicion = (ImageView)findViewById(R.id.lvImageMunicionListNivelUno);

        if (lvImageDetallesMunicion != null)
        {
            if (recargarArmas || (previousDataHere == false && (eventos != null && eventos.size() == 0)))
            {
                // Alpha is set to 0 before the view becomes visible so the fade starts from
                // invisible; setListener(null) clears any listener left on the view's animator.
                lvImageDetallesMunicion.setAlpha(0);
                lvImageDetallesMunicion.setVisibility(View.VISIBLE);

                lvImageDetallesMunicion
                        .animate()
                        .alpha(1.0f)
                        .setDuration(3000)
                        .setListener(null);
            } else
            {
                lvImageDetallesMunicion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An id of 0 means there is nothing to delete; the screen then finishes without calling
     * setResult.
     */
    public void deleteMunicion(long municionId)
    {
        if (municionId != 0)
        {
            Intent intent = new Intent();
            intent.putExtra("accionMunicion", 4);
            intent.putExtra("municionId", municionId);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode)
        {
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK)
                {
                    // An edit is forwarded only when both the returned Municion and a non-zero id
                    // are present; either way the screen finishes, so the caller handles the
                    // change.
                    long municionId = 0;
                    Municion municion = null;

                    Intent aux = new Intent();
                    municion = (Municion) intent.getSerializableExtra("municion");
                    municionId = intent.getLongExtra("municionId", 0);

                    if (municion != null && municionId != 0)
                    {
                        aux.putExtra("accionMunicion", 2);
                        aux.putExtra("municion", municion);
                        aux.putExtra("municionId", municionId);
                        setResult(RESULT_OK, aux);
                    }

                    finish();
                } else
                {
                    finish();
                }
                break;
            case ACTIVITY_EDIT_STOCK:
                if (resultCode == RESULT_OK)
                {
                    long municionId = 0;
                    int cantidad = 0, ajuste = 0;
                    Intent aux = new Intent();

                    // Missing quantity or stock-level extras default to 0; only the id decides
                    // whether the result is forwarded, and "nivelStockActual" is passed on
                    // unchanged.
                    municionId = intent.getLongExtra("municionId", 0);
                    cantidad = intent.getIntExtra("cantidad", 0);
                    ajuste = intent.getIntExtra("nivelStockActual", 0);

                    if (municionId != 0)
                    {
                        aux.putExtra("accionMunicion", 3);
                        aux.putExtra("municionId", municionId);
                        aux.putExtra("cantidad", cantidad);
                        aux.putExtra("nivelStockActual", ajuste);
                        setResult(RESULT_OK, aux);
                    }

                    finish();
                } else
                {
                    finish();
                }
                break;
        }
    }

}
