/*
 * Shows the maintenance records of one weapon in a RecyclerView and keeps that list in step with
 * the add, edit, delete and invoice screens it launches. onCreate reads the weapon, the list and
 * an auto-add flag from intent extras, sets the title and subtitle, works out whether any record
 * is in progress and builds the floating add button. Each result in onActivityResult first changes
 * listMantenimientosArmas and then has updateAdapter notify the adapter on the UI thread.
 * onBackPressed hands the weapon id and the in-progress flag back to the caller. Attaching a
 * document runs through a permission request whose callback opens SelectDocumentProviderDialog for
 * the record held in mantenimientoArmaPendiente.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.MantenimientoArmasAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class MantenimientoArmasActivity extends BaseActivity implements DocumentResults {

    /**
     * Intent extra keys: ARMA and ADD_MANTENIMIENTO_ARMA are read in onCreate, and the other three
     * are read from result intents in onActivityResult.
     */
    public static final String ARMA = "arma";
    public static final String MANTENIMIENTO_ARMA_EXTRA = "mantenimientoArma";
    public static final String MANTENIMIENTO_ARMA_DOCUMENTO_ID = "documentoId";
    public static final String MANTENIMIENTO_ARMA_MANTENIMIENTO_ARMA_ID = "mantenimientoArmaId";
    public static final String ADD_MANTENIMIENTO_ARMA = "addMantenimientoArma";

    private static String TAG = "MantenimientoArmasActivity";

    private DataManager dataManager;

    //Constantes actividades
    public final static int ACTIVITY_ADD = 1;
    public final static int ACTIVITY_EDIT = 2;
    public final static int ACTIVITY_DELETE = 3;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; codes
     * outside 1 to 4 go to DocumentPickHelper.
     */
    public final static int ACTIVITY_FACTURA = 4;

    /**
     * Static, so one value is shared by every instance of this activity;
     * checkMantenimientoArmaEnCurso recomputes it after each list change, and onBackPressed
     * returns it as "mantenimientoArmaEnCurso".
     */
    private static boolean MANTENIMIENTO_EN_CURSO = false;

    private ArrayList<MantenimientoArma> listMantenimientosArmas;
    private RecyclerView lvMantenimientosArmas;
    private MantenimientoArmasAdapter adapter;
    private PerfilCazador perfilCazador;
    /**
     * Holds the record between requestPermissionsAndShowDialog and the permission callback; it is
     * cleared only when every permission is granted.
     */
    private MantenimientoArma mantenimientoArmaPendiente;
    private Arma arma;

    private FloatingActionMenu actionMenu;
    private FloatingActionButton actionButton;
    private boolean addMantenimientoArma;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the document permission
     * request.
     */
    private static int CODIGO_PERMISOS = 333;

    /**
     * These DocumentResults overloads have empty bodies, so a document result routed back here
     * changes nothing on this screen.
     */
    @Override
    public void onDocumentResult(FileMobileTemp temp)
    {
    }

    @Override
    public void onDocumentResult(FileMobileTemp temp, Arma arma)
    {
    }

    @Override
    public void onDocumentResult(FileMobileTemp temp, Coto coto)
    {
    }

    @Override
    public void onDocumentResult(FileMobileTemp temp, DatosPerfilCazador cazador)
    {
    }

    @Override
    public void onDocumentResult(FileMobileTemp temp, Documentacion documentacion)
    {
    }

    /**
     * The empty-list view appears when seguro is true, or when not updating and the list is
     * non-null and empty. A null list with seguro false hides it. Example: after an insert the
     * caller passes actualizando true with a one-item list, giving false || (false && ...) =
     * false, so the view is hidden.
     */
    private void checkNoData(List<MantenimientoArma> lista, boolean seguro, boolean actualizando)
    {
        ScrollView viewById = (ScrollView) findViewById(R.id.lvNoDataMantenimientoArma);
        if (viewById != null)
        {
            if (seguro || (!actualizando && lista != null && lista.size() == 0))
            {
                // Mostrar la vista sin datos con un fundido de entrada
                viewById.setAlpha(0F);
                viewById.setVisibility(View.VISIBLE);
                // Fades in over 3000 ms; setListener(null) drops any listener left on the view by
                // an earlier animation.
                viewById.animate().alpha(1F).setDuration(3000L).setListener(null);
            } else
            {
                viewById.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a floating button whose menu opens between 180 and 270 degrees at the
     * menu_radius_near distance. A tap opens AddMantenimientoArmaActivity for ACTIVITY_ADD only
     * while the controller reports online and server up; otherwise it shows an offline toast.
     */
    private void floatingButtonMenu()
    {
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton)
                .build();

        // Reads controlador, so onCreate must assign controlador before it calls this method.
        dataManager = controlador.getDataManager();

        actionButton.setOnClickListener(new CustomSafeClickListener()
        {

            @Override
            public void performClick(View v)
            {
                MantenimientoArmasActivity activity = MantenimientoArmasActivity.this;
                if (activity.controlador.isOnlineAndServerUp(activity))
                {
                    Intent intent = new Intent(activity, AddMantenimientoArmaActivity.class);
                    // The weapon comes from the Arma intent extra, or else from the first
                    // maintenance entry.
                    Arma armaActual = getArma(activity);
                    if (armaActual != null)
                    {
                        intent.putExtra("ARMAID", armaActual.getArmaId());
                        intent.putExtra("NOMBREARMA", armaActual.getNombreArma());
                    } else if (activity.listMantenimientosArmas != null && !activity.listMantenimientosArmas.isEmpty())
                    {
                        intent.putExtra("ARMAID", activity.listMantenimientosArmas.get(0).getArmaId());
                        intent.putExtra("NOMBREARMA", activity.listMantenimientosArmas.get(0).getArma());
                    }
                    // REORDER_TO_FRONT brings an existing AddMantenimientoArmaActivity forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivityForResult(intent, ACTIVITY_ADD);
                } else
                {
                    Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Linear scan that returns the index of the first record with a matching id. It returns -1 for
     * a null list, an empty list or no match. Example: ids [5, 9, 9] with id 9 gives 1.
     */
    private int getPositionByMantenimientoArmaId(long id, List<MantenimientoArma> lista)
    {
        //buscar la posicion en la lista a traves del ID
        if (lista != null && !lista.isEmpty())
            for (int i = 0; i < lista.size(); i++)
                if (lista.get(i).getMantenimientoArmaId() == id)
                {
                    return i;
                }
        return -1;
    }

    // Accesos estáticos usados desde las clases internas
    public static MantenimientoArmasAdapter getAdapter(MantenimientoArmasActivity activity)
    {
        return activity.adapter;
    }

    public static ArrayList<MantenimientoArma> getListMantenimientosArmas(MantenimientoArmasActivity activity)
    {
        return activity.listMantenimientosArmas;
    }

    public static void checkNoDataVisibility(MantenimientoArmasActivity activity, ArrayList<MantenimientoArma> lista, boolean actualizando)
    {
        activity.checkNoData(lista, false, actualizando);
    }

    public static RecyclerView getLvMantenimientosArmas(MantenimientoArmasActivity activity)
    {
        return activity.lvMantenimientosArmas;
    }

    public static void refreshTitle(MantenimientoArmasActivity activity)
    {
        activity.setTituloSubtituloPantalla();
    }

    public static int findPositionByMantenimientoArmaId(MantenimientoArmasActivity activity, long id, ArrayList<MantenimientoArma> lista)
    {
        return activity.getPositionByMantenimientoArmaId(id, lista);
    }

    public static Arma getArma(MantenimientoArmasActivity activity)
    {
        return activity.arma;
    }

    /**
     * Inicializa el estado de los mantenimientos de armas refiriendose al estado de los mismos
     */

    private void checkMantenimientoArmaEnCurso()
    {

        //comprobacion del estado del mantenimiento
        MANTENIMIENTO_EN_CURSO = false;
        if (listMantenimientosArmas != null && listMantenimientosArmas.size() > 0)
            //comprobar que el estado es EN CURSO
            for (MantenimientoArma mantenimientoArma : listMantenimientosArmas)
                //Si hay mantenimiento en curso, poner la variable a true y dejar de comprobar
            {
                if (mantenimientoArma.getEstadoId() == 2L)
                {
                    MANTENIMIENTO_EN_CURSO = true;
                    return;
                } else
                //si no hay mantenimiento en curso, se comprueba el siguiente y se mantiene el valor false
                {
                    MANTENIMIENTO_EN_CURSO = false;
                }
            }
    }

    private void setTituloSubtituloPantalla()
    {
        // The count shown is 0 when the list is null. The subtitle comes from the first record's
        // weapon name, else from the weapon extra; if neither exists, the previous subtitle stays.
        setTituloPantalla(getString(R.string.MantenimientosArmasActivity_title, listMantenimientosArmas != null ? listMantenimientosArmas.size() : 0));
        if (listMantenimientosArmas != null && listMantenimientosArmas.size() > 0)
        {
            setSubtituloPantalla(listMantenimientosArmas.get(0).getArma());
        } else if (arma != null && arma.getNombreArma() != null)
        {
            setSubtituloPantalla(arma.getNombreArma());
        }
    }

    /**
     * The flags are checked in priority order: insert, then remove, then changed, and only the
     * first true one acts. Insert assumes the new record was already appended and notifies the
     * last index. Remove and change look up the position by id in the current list.
     */
    private void updateAdapter(long mantenimientoArmaId, MantenimientoArma mantenimientoArma, boolean isInsert, boolean isRemove, boolean isChanged)
    {
        // Adapter notifications and scrolling are view work, so they are posted to the UI thread.
        // If the caller is already on that thread, the block runs at once.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                MantenimientoArmasActivity activity = MantenimientoArmasActivity.this;
                if (getAdapter(activity) != null)
                {
                    if (isInsert)
                    {
                        // actualizando true keeps the empty-list view hidden even before the list
                        // is checked, because an insert always leaves at least one record.
                        checkNoDataVisibility(activity, getListMantenimientosArmas(activity), true);
                        getAdapter(activity).notifyItemInserted(getListMantenimientosArmas(activity).size() - 1);
                        getLvMantenimientosArmas(activity).scrollToPosition(getListMantenimientosArmas(activity).size() - 1);
                        refreshTitle(activity);
                    } else
                    {
                        if (isRemove)
                        {

                            // deleteMantenimientoArma removes the record before calling here, so
                            // this lookup normally returns -1; in that case only the empty-list
                            // view and the title are refreshed.
                            int posicion = findPositionByMantenimientoArmaId(activity, mantenimientoArmaId, getListMantenimientosArmas(activity));
                            if (posicion > -1) getAdapter(activity).notifyItemRemoved(posicion);
                            checkNoDataVisibility(activity, getListMantenimientosArmas(activity), false);
                            refreshTitle(activity);

                        } else
                        {
                            if (isChanged)
                            {
                                int posicion = findPositionByMantenimientoArmaId(activity, mantenimientoArmaId, getListMantenimientosArmas(activity));
                                if (posicion > -1)
                                {
                                    getAdapter(activity).notifyItemChanged(posicion);
                                    getLvMantenimientosArmas(activity).scrollToPosition(posicion);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the record with the given id, notifies the adapter directly, refreshes the
     * empty-list view and title through updateAdapter, then recomputes the in-progress flag. An
     * unknown id leaves the list untouched and goes back through onBackPressed instead.
     */
    public void deleteMantenimientoArma(long mantenimientoArmaId)
    {
        int index = getPositionByMantenimientoArmaId(mantenimientoArmaId, listMantenimientosArmas);
        if (index > -1)
        {
            listMantenimientosArmas.remove(index);
            if (adapter != null) adapter.notifyItemRemoved(index);
            updateAdapter(mantenimientoArmaId, null, false, true, false);
            checkMantenimientoArmaEnCurso();
        } else
        {
            onBackPressed();
        }
    }

    /**
     * Each known request code acts only on RESULT_OK; other result codes do nothing. A missing
     * record, a zero id or an id not in the list ends the screen through onBackPressed, which
     * returns the current state to the caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case ACTIVITY_ADD:
                //Añadir el nuevo item comprobando su existencia
                if (resultCode == RESULT_OK)
                {
                    MantenimientoArma mantenimientoArma = (MantenimientoArma) data.getSerializableExtra(MANTENIMIENTO_ARMA_EXTRA);
                    if (mantenimientoArma != null)
                    {
                        listMantenimientosArmas.add(mantenimientoArma);
                        // The id argument is not consulted on the insert path, so 0 is passed.
                        updateAdapter(0, mantenimientoArma, true, false, false);
                        checkMantenimientoArmaEnCurso();
                    } else
                    {
                        onBackPressed();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK)
                {
                    MantenimientoArma mantenimientoArma = (MantenimientoArma) data.getSerializableExtra(MANTENIMIENTO_ARMA_EXTRA);
                    if (mantenimientoArma != null)
                    {
                        //Posicion del item modificado en la lista
                        int posicion = getPositionByMantenimientoArmaId(mantenimientoArma.getMantenimientoArmaId(), listMantenimientosArmas);
                        if (posicion > -1)
                        {
                            //reemplazar el item en la posición modificada
                            listMantenimientosArmas.set(posicion, mantenimientoArma);
                            updateAdapter(mantenimientoArma.getMantenimientoArmaId(), mantenimientoArma, false, false, true);
                            // Editing can change estadoId, so the in-progress flag is recomputed
                            // after the replacement.
                            checkMantenimientoArmaEnCurso();
                        } else
                        {
                            onBackPressed();
                        }
                    } else
                    {
                        onBackPressed();
                    }
                }
                break;
            case ACTIVITY_DELETE:
                if (resultCode == RESULT_OK)
                {
                    long mantenimientoArmaId = data.getLongExtra(MANTENIMIENTO_ARMA_MANTENIMIENTO_ARMA_ID, 0L);

                    // 0 is the getLongExtra default, so it marks an absent id.
                    if (mantenimientoArmaId != 0)
                    {
                        deleteMantenimientoArma(mantenimientoArmaId);
                    } else
                    {
                        onBackPressed();
                    }
                }
                break;
            case ACTIVITY_FACTURA:
                if (resultCode == RESULT_OK)
                {
                    long mantenimientoArmaId = data.getLongExtra(MANTENIMIENTO_ARMA_MANTENIMIENTO_ARMA_ID, 0L);
                    long documentoId = data.getLongExtra(MANTENIMIENTO_ARMA_DOCUMENTO_ID, 0L);

                    // Both ids must be present. The record is changed in place, so set() stores
                    // the same object again, and the in-progress flag is not recomputed because
                    // only documentoId changes.
                    if (mantenimientoArmaId != 0 && documentoId != 0)
                    {
                        //Posicion del item modificado en la lista
                        int posicion = getPositionByMantenimientoArmaId(mantenimientoArmaId, listMantenimientosArmas);
                        if (posicion > -1)
                        {
                            MantenimientoArma mantenimientoArma = listMantenimientosArmas.get(posicion);
                            if (mantenimientoArma != null)
                            {
                                mantenimientoArma.setDocumentoId(documentoId);
                                listMantenimientosArmas.set(posicion, mantenimientoArma);
                                updateAdapter(mantenimientoArma.getMantenimientoArmaId(), mantenimientoArma, false, false, true);
                            } else
                            {
                                onBackPressed();
                            }
                        } else
                        {
                            onBackPressed();
                        }
                    } else
                    {
                        onBackPressed();
                    }
                }
                break;
            default:
                // Any other request code is treated as a document-picker result;
                // DocumentPickHelper reports back through the DocumentResults callbacks above.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
                break;
        }
    }

    /**
     * Finishes with RESULT_OK only when a weapon is known or the list has records; otherwise the
     * back press is ignored and the screen stays open. The armaId comes from the weapon extra
     * first, else from the first record. Example: no weapon and a first record with armaId 7
     * return armaId 7 and the current in-progress flag.
     */
    @Override
    public void onBackPressed()
    {
        if ((arma != null || (listMantenimientosArmas != null && !listMantenimientosArmas.isEmpty())))
        {
            Intent data = new Intent();
            if (arma != null)
            {
                data.putExtra("armaId", arma.getArmaId());
            } else
            {
                if (listMantenimientosArmas != null && listMantenimientosArmas.get(0) != null)
                {
                    data.putExtra("armaId", listMantenimientosArmas.get(0).getArmaId());
                }
            }
            data.putExtra("mantenimientoArmaEnCurso", MANTENIMIENTO_EN_CURSO);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantenimientos_arma);

        arma = (Arma) getIntent().getSerializableExtra(ARMA);
        // The record list arrives as a serializable extra; without it the list stays null, and the
        // title, the in-progress check and the empty-list check all accept null.
        listMantenimientosArmas = (ArrayList<MantenimientoArma>) getIntent().getSerializableExtra("servicio_mantenimientos_armas");
        addMantenimientoArma = getIntent().getBooleanExtra(ADD_MANTENIMIENTO_ARMA, false);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        actividad = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Title and in-progress state are computed from the extras before the list view is bound.
        setTituloSubtituloPantalla();
        checkMantenimientoArmaEnCurso();

        //Cargar el listado de mantenimientos. Si no hay, se muestra la vista sin datos.
        // Si hay mantenimientos, pintar la lista

        lvMantenimientosArmas = (RecyclerView) findViewById(R.id.lvMantenimientoArma);
        CustomLinearLayoutManager llm = new CustomLinearLayoutManager(this);
        lvMantenimientosArmas.setLayoutManager(llm);
        // The adapter receives listMantenimientosArmas; later changes to this list are reported to
        // it only through the notify calls in updateAdapter and deleteMantenimientoArma.
        adapter = new MantenimientoArmasAdapter(this, listMantenimientosArmas);
        lvMantenimientosArmas.setAdapter(adapter);
        checkNoData(listMantenimientosArmas, false, false);

        // Must run after controlador is assigned above, since the button setup reads it.
        floatingButtonMenu();

        if (addMantenimientoArma)
        {
            if (getIntent().hasExtra(ADD_MANTENIMIENTO_ARMA))
            {
                // The extra is removed so that a later read of this intent no longer asks for an
                // automatic add.
                getIntent().removeExtra(ADD_MANTENIMIENTO_ARMA);
            }
            // performClick goes through the same online check as a user tap, so offline it only
            // shows the toast.
            if (actionButton != null) actionButton.performClick();
        }

    }

    /**
     * Stores the record, then asks for the permissions that fit the SDK level: on API 34 and up,
     * partial media access plus images; on API 33, images plus camera; below 33, external storage
     * plus camera. The dialog opens only from onRequestPermissionsResult.
     */
    public void requestPermissionsAndShowDialog(MantenimientoArma mantenimientoArma)
    {
        this.mantenimientoArmaPendiente = mantenimientoArma;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED", "android.permission.READ_MEDIA_IMAGES"},
                    CODIGO_PERMISOS);
        } else if (sdk >= Build.VERSION_CODES.TIRAMISU)
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"},
                    CODIGO_PERMISOS);
        } else
        {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                    CODIGO_PERMISOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant opens the dialog for the stored record and clears it; any denial shows
        // a warning and keeps the stored record.
        if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                new SelectDocumentProviderDialog(this, mantenimientoArmaPendiente).show();
                mantenimientoArmaPendiente = null;
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
