/*
 * Shows the hunter's equipment in a two-column staggered grid with a text search, and keeps that
 * list in step with the add, edit, delete and maintenance screens. onCreate takes the list from
 * the launching Intent or from the DataManager, sorts it and binds it to an EquipamientosAdapter.
 * An id passed under ADD_MANTENIMIENTO_EQUIPAMIENTO_ID jumps straight to the maintenance screen
 * for that item. Screens that report back under the ACTIVITY_* request codes are handled in
 * onActivityResult, which applies the change to listEquipamientos, to the controller's equipment
 * cache and, through updateAdapter, to the adapter's filtered list. The public static helpers give
 * the Runnable in updateAdapter access to this instance's private members.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.EquipamientosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientosCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EquipamientosActivity extends BaseActivity {

    private final String TAG = "EquipamientosActivity";
    private PerfilCazador perfilCazador;
    private DataManager dataManager;
    /**
     * Full, sorted equipment list; the title count comes from its size, and every result handler
     * changes it before the adapter is touched.
     */
    private ArrayList<Equipamiento> listEquipamientos;
    private SearchView searchView;
    private RecyclerView lvEquipamientos;
    private EquipamientosAdapter adapter;
    private FloatingActionMenu actionMenu;
    /**
     * Intent extra keys exchanged with the screens started from here and read back in
     * onActivityResult.
     */
    public static final String MANTENIMIENTO_EQUIPAMIENTO_EN_CURSO = "mantenimientoEquipamientoEnCurso";
    public static final String NOMBRE_ARMA = "nombreArma";
    public static final String EQUIPAMIENTO_EXTRA = "equipamiento";
    public static final String EQUIPAMIENTO_ID = "equipamientoId";
    public static final String EQUIPAMIENTO_TIPO_BORRADO = "tipoBorrado";
    public static final String EQUIPAMIENTO_ESTADO_EQUIPAMIENTO = "estadoEquipamiento";
    /**
     * Values of the EQUIPAMIENTO_TIPO_BORRADO extra: 1 replaces the item with the returned copy, 2
     * removes it from the list.
     */
    public static final int EQUIPAMIENTO_TIPO_BORRADO_PARCIAL = 1;
    public static final int EQUIPAMIENTO_TIPO_BORRADO_TOTAL = 2;
    /**
     * Request codes used with startActivityForResult and matched in onActivityResult.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;
    public static final int ACTIVITY_MANTENIMIENTOS = 4;
    public static final String ADD_MANTENIMIENTO_EQUIPAMIENTO_ID = "addMantenimientoEquipamientoId";
    /**
     * Equipment id whose maintenance screen opens right after creation; 0, the default when the
     * extra is absent, means none.
     */
    private long addMantenimientoEquipamientoId;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipamiento);

        this.addMantenimientoEquipamientoId = getIntent().getLongExtra(ADD_MANTENIMIENTO_EQUIPAMIENTO_ID, 0);

        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();

        // goToAddMantenimiento and the maintenance result's locale lookup read
        // BaseActivity.context, so it must point at this activity before any of that runs.
        BaseActivity.context = EquipamientosActivity.this;

        //Recuperamos nuestro perfil de usuario
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(BaseActivity.context);

        lvEquipamientos = (RecyclerView) findViewById(R.id.lvEquipamiento);

        // A list passed by the caller means the screen shows one weapon's equipment, so the weapon
        // name becomes the subtitle; otherwise the hunter's whole inventory is loaded.
        this.listEquipamientos = (ArrayList<Equipamiento>) getIntent().getSerializableExtra("servicio_equipamientos");

        if (this.listEquipamientos == null) {
            this.listEquipamientos = new ArrayList<>();
            // A null result from the DataManager leaves the empty list in place, so sorting and
            // the adapter never receive null.
            List<Equipamiento> lista = this.dataManager.recuperarEquipamientoCazador(BaseActivity.context);
            if (lista != null) {
                this.listEquipamientos = new ArrayList<>(lista);
            }
        } else {
            //Pongo el nombre del arma
            String nombreArma = getIntent().getStringExtra(NOMBRE_ARMA);
            setSubtituloPantalla(nombreArma);
        }

        // Sorting uses Equipamiento's natural order and happens before the title and the adapter
        // are built from the list.
        Collections.sort(this.listEquipamientos);

        setTituloSubtituloPantalla();

        // Two columns, scrolling vertically.
        CustomStraggeredGridLayoutManager staggeredLayoutManager = new CustomStraggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        lvEquipamientos.setLayoutManager(staggeredLayoutManager);

        //Creamos el adaptador para mostrar los datos en la lista
        this.adapter = new EquipamientosAdapter(BaseActivity.context, this.listEquipamientos);

        //Asociamos todo a la lista para que muestre el resultado en pantalla.
        lvEquipamientos.setAdapter(adapter);

        //Control de visibilidad de "noData" de la lista
        checkNoData(this.listEquipamientos, false, false);

        //Boton de menu que abre la activity de añadir elemento al inventario.
        this.floatingButtonMenu();

        // The search box is optional in the layout; when present, each text change is forwarded to
        // the adapter's filterList, and submit returns false so the SearchView keeps its default
        // handling.
        this.searchView = findViewById(R.id.searchViewEquipamiento);
        if (this.searchView != null) {
            this.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (EquipamientosActivity.getAdapter(EquipamientosActivity.this) != null) {
                        EquipamientosActivity.getAdapter(EquipamientosActivity.this).filterList(newText);
                    }

                    return false;
                }
            });
            // Starts with an empty query without submitting it.
            this.searchView.setQuery("", false);
        }

        AnuncioUtil.setAnuncio(controlador, EquipamientosActivity.this, this, null, "equipamiento");

        // The extra is removed before navigating so that an onCreate with the same Intent, such as
        // after a configuration change, does not open the maintenance screen a second time.
        if (addMantenimientoEquipamientoId != 0) {
            if (getIntent().hasExtra(ADD_MANTENIMIENTO_EQUIPAMIENTO_ID)) {
                getIntent().removeExtra(ADD_MANTENIMIENTO_EQUIPAMIENTO_ID);
            }
            goToAddMantenimiento(addMantenimientoEquipamientoId);
        }
    }

    /**
     * Fades the no-data panel in over 3000 ms from full transparency, or hides it at once.
     * forzarHide true always shows it; otherwise it shows only for a non-null empty list with
     * velocidadInmediata false. Example: an empty list with velocidadInmediata true hides the
     * panel, which is how the add path clears it before the new row is inserted.
     */
    private void checkNoData(List<Equipamiento> lista, boolean forzarHide, boolean velocidadInmediata) {
        ScrollView noData = findViewById(R.id.lvNoDataEquipamiento);

        if (noData != null) {
            if (forzarHide || (!velocidadInmediata && lista != null && lista.size() == 0)) {
                //Mostramos el nodata
                noData.setAlpha(0.0f);
                noData.setVisibility(View.VISIBLE);
                noData.animate().alpha(1.0f).setDuration(3000).setListener(null);
            } else {
                //Ocultamos nodata
                noData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the floating button and attaches a menu whose arc spans 180 to 270 degrees. A tap
     * opens AddEquipamientoActivity under ACTIVITY_ADD only when the controller reports the
     * connection and server as up; otherwise it shows an offline toast.
     */
    private void floatingButtonMenu() {
        ImageView expandImg = new ImageView(this);
        expandImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        Log.d(TAG, "Creating menu button");

        com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder fbExpandBuilder;
        fbExpandBuilder = new FloatingActionButton.Builder(EquipamientosActivity.this)
                .setContentView(expandImg);

        FloatingActionButton menuButton = fbExpandBuilder.build();

        new SubActionButton.Builder(this);

        FloatingActionMenu.Builder fbExpandMenuBuilder = new FloatingActionMenu.Builder(EquipamientosActivity.this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(menuButton);

        this.actionMenu = fbExpandMenuBuilder.build();

        this.dataManager = controlador.getDataManager();

        menuButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(EquipamientosActivity.this)) {
                    Toasty.noInternetConnection(EquipamientosActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    Intent resultIntent = new Intent(EquipamientosActivity.this, AddEquipamientoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(resultIntent, ACTIVITY_ADD);
                }
            }
        });
    }

    /**
     * Linear search returning the index of the first item with the given id, or -1 for a null or
     * empty list or no match. Example: ids [5, 9, 12] searched for 9 give 1.
     */
    private int getPositionByEquipamientoId(long equipamientoId, List<Equipamiento> lista) {
        int retorno = -1;
        if (lista != null && !lista.isEmpty()) {
            for (int i = 0; i < lista.size(); i++) {
                if (lista.get(i).getEquipamientoId() == equipamientoId) {
                    retorno = i;
                    break;
                }
            }
        }
        return retorno;
    }

    /**
     * Opens MantenimientoEquipamientosActivity in add mode for the item with this id in
     * listEquipamientos. A progress dialog stays up while the controller fetches that item's
     * maintenance records for the current hunter, and each callback branch dismisses it. An id not
     * found in the list shows a not-found toast instead, and going offline shows the offline toast
     * without a dialog.
     */
    private void goToAddMantenimiento(long equipamientoId) {
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog progressDialog = CustomProgressDialog.show(EquipamientosActivity.this, "",
                    context.getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();

            Equipamiento equipamiento = null;
            if (EquipamientosActivity.this.listEquipamientos != null && !EquipamientosActivity.this.listEquipamientos.isEmpty()) {
                for (Equipamiento equipamientoGuardado : EquipamientosActivity.this.listEquipamientos) {
                    if (equipamientoGuardado.getEquipamientoId() == equipamientoId) {
                        equipamiento = equipamientoGuardado;
                        break;
                    }
                }
            }

            if (equipamiento != null) {
                PerfilCazador perfilCazador = controlador.getDataManager().recuperarPerfilCazador(context);
                final Equipamiento finalEquipamiento = equipamiento;
                // The hunter id comes from a fresh recuperarPerfilCazador call, not from the field
                // set in onCreate.
                controlador.getListaMantenimientoEquipamiento(context, perfilCazador.getCazadorId(), equipamiento, new MantenimientoEquipamientosCallback() {
                    @Override
                    public void onMantenimientosRecibidos(List<MantenimientoEquipamiento> lista) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The records are copied into an ArrayList so they can travel as a
                        // Serializable extra; the result returns under ACTIVITY_MANTENIMIENTOS.
                        ArrayList<MantenimientoEquipamiento> mantenimientos = new ArrayList<>(lista);
                        Intent resultIntent = new Intent(context, MantenimientoEquipamientosActivity.class);
                        resultIntent.putExtra(EQUIPAMIENTO_EXTRA, finalEquipamiento);
                        resultIntent.putExtra("addMantenimientoEquipamiento", true);
                        resultIntent.putExtra("servicio_mantenimientos_equipamientos", mantenimientos);
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(resultIntent, ACTIVITY_MANTENIMIENTOS);
                    }

                    @Override
                    public void onError(Exception e) {
                        Toasty.error(EquipamientosActivity.this.context, R.string.EquipamientosOpcionesDialog_errorMantenimientos, Toast.LENGTH_SHORT).show();

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The failure is reported to Crashlytics after the toast is shown and the
                        // dialog is dismissed.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            } else {
                Toasty.error(context, R.string.toast_equipamiento_not_found, Toast.LENGTH_LONG).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Applies one change to the adapter's filtered list on the UI thread and notifies only the
     * affected row. The flags are checked in the order add, delete, update, so only the first true
     * one acts; the add path ignores equipamientoId and the delete path ignores
     * equipamientoObjeto. Callers change listEquipamientos first, so the title refresh reads the
     * new count.
     */
    private void updateAdapter(final long equipamientoId, final Equipamiento equipamientoObjeto, final boolean addEquipamiento, final boolean deleteEquipamiento, final boolean updateEquipamiento) {
        EquipamientosActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (EquipamientosActivity.getAdapter(EquipamientosActivity.this) != null && EquipamientosActivity.getAdapter(EquipamientosActivity.this).getEquipamientosFilter() != null) {
                    ArrayList<Equipamiento> listaResult = EquipamientosActivity.getAdapter(EquipamientosActivity.this).getEquipamientosFilter().getEquipamientosFiltrados();
                    if (listaResult == null) {
                        listaResult = new ArrayList<>();
                    }

                    // Example: a filtered list of 3 items grows to 4, the insert is notified at
                    // index 3 and the grid scrolls there; the no-data panel is hidden first by
                    // passing velocidadInmediata as true.
                    if (addEquipamiento) {
                        EquipamientosActivity.checkNoDataFor(EquipamientosActivity.this, EquipamientosActivity.getListEquipamientos(EquipamientosActivity.this), true);
                        listaResult.add(equipamientoObjeto);
                        EquipamientosActivity.getAdapter(EquipamientosActivity.this).notifyItemInserted(listaResult.size() - 1);
                        EquipamientosActivity.getLvEquipamientos(EquipamientosActivity.this).scrollToPosition(listaResult.size() - 1);
                        EquipamientosActivity.resetSearchViewFor(EquipamientosActivity.this, listaResult);
                        EquipamientosActivity.refreshTitleFor(EquipamientosActivity.this);
                    } else if (deleteEquipamiento) {
                        // An id absent from the filtered list, for instance one hidden by the
                        // current search, skips the row removal, but the no-data check, the search
                        // reset and the title refresh still run.
                        int posicion = EquipamientosActivity.getPositionFor(EquipamientosActivity.this, equipamientoId, listaResult);
                        if (posicion > -1) {
                            listaResult.remove(posicion);
                            EquipamientosActivity.getAdapter(EquipamientosActivity.this).notifyItemRemoved(posicion);
                        }
                        EquipamientosActivity.checkNoDataFor(EquipamientosActivity.this, listaResult, false);
                        EquipamientosActivity.resetSearchViewFor(EquipamientosActivity.this, listaResult);
                        EquipamientosActivity.refreshTitleFor(EquipamientosActivity.this);
                    } else if (updateEquipamiento) {
                        // The title is not refreshed here because an update does not change the
                        // count.
                        int posicion = EquipamientosActivity.getPositionFor(EquipamientosActivity.this, equipamientoId, listaResult);
                        if (posicion > -1) {
                            listaResult.set(posicion, equipamientoObjeto);
                            EquipamientosActivity.getAdapter(EquipamientosActivity.this).notifyItemChanged(posicion);
                            EquipamientosActivity.getLvEquipamientos(EquipamientosActivity.this).scrollToPosition(posicion);
                            EquipamientosActivity.resetSearchViewFor(EquipamientosActivity.this, listaResult);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gives the adapter the supplied filtered list, or the full list when null is passed, then
     * empties the query with submit set to true and drops focus from the search box.
     */
    private void resetSearchView(ArrayList<Equipamiento> listaFiltrada) {
        if (EquipamientosActivity.this.adapter != null) {
            if (listaFiltrada != null) {
                EquipamientosActivity.this.adapter.setListaFiltrada(listaFiltrada);
            } else {
                EquipamientosActivity.this.adapter.setListaFiltrada(EquipamientosActivity.this.listEquipamientos);
            }
        }

        if (EquipamientosActivity.this.searchView != null) {
            EquipamientosActivity.this.searchView.setQuery("", true);
            EquipamientosActivity.this.searchView.clearFocus();
        }
    }

    /**
     * The title string is formatted with the size of the full list, not the filtered one.
     */
    private void setTituloSubtituloPantalla() {
        setTituloPantalla(getString(R.string.EquipamientosActivity_title, this.listEquipamientos.size()));
    }

    /**
     * This and the static helpers below only forward to this instance's private members; they are
     * what the Runnable in updateAdapter calls.
     */
    public static void refreshTitleFor(EquipamientosActivity activity) {
        activity.setTituloSubtituloPantalla();
    }

    /**
     * Removes the item from the cache while it can still be read by its position, then from the
     * list, then from the adapter. An id not found in the list closes the screen with finish().
     */
    public void deleteEquipamiento(long equipamientoId) {
        int posicion = getPositionByEquipamientoId(equipamientoId, this.listEquipamientos);
        if (posicion > -1) {
            this.controlador.cacheUtils.cacheEquipamientosCazador.remove(this, this.listEquipamientos.get(posicion));
            this.listEquipamientos.remove(posicion);
            updateAdapter(equipamientoId, null, false, true, false);
        } else {
            finish();
        }
    }

    public static ArrayList getListEquipamientos(EquipamientosActivity activity) {
        return activity.listEquipamientos;
    }

    public static void checkNoDataFor(EquipamientosActivity activity, ArrayList listEquipamientos, boolean velocidadInmediata) {
        activity.checkNoData(listEquipamientos, false, velocidadInmediata);
    }

    public static void resetSearchViewFor(EquipamientosActivity activity, ArrayList equipamientosFiltrados) {
        activity.resetSearchView(equipamientosFiltrados);
    }

    public static int getPositionFor(EquipamientosActivity activity, long equipamientoId, ArrayList listaResult) {
        return activity.getPositionByEquipamientoId(equipamientoId, (List<Equipamiento>) listaResult);
    }

    public static EquipamientosAdapter getAdapter(EquipamientosActivity activity) {
        return activity.adapter;
    }

    public static RecyclerView getLvEquipamientos(EquipamientosActivity activity) {
        return activity.lvEquipamientos;
    }

    /**
     * Each branch acts only on RESULT_OK. In the add and edit branches a null returned equipment,
     * and in the delete and maintenance branches an id of 0, closes the screen with finish().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_ADD: {
                //Mira a ver si ha insertado correctamente el equipamiento y lo refresca en esta activity
                if (resultCode == Activity.RESULT_OK) {
                    Equipamiento equipamiento = (Equipamiento) data.getSerializableExtra(EquipamientosActivity.EQUIPAMIENTO_EXTRA);

                    if (equipamiento != null) {
                        this.listEquipamientos.add(equipamiento);
                        this.controlador.cacheUtils.cacheEquipamientosCazador.add(this, equipamiento);
                        // The id is passed as 0 because the add path of updateAdapter appends the
                        // object and never reads the id.
                        updateAdapter(0, equipamiento, true, false, false);
                    } else {
                        finish();
                    }
                }

                break;
            }
            case ACTIVITY_EDIT: {
                //Mira a ver si ha editado correctamente el equipamiento y lo refresca en esta activity
                if (resultCode == Activity.RESULT_OK) {
                    Equipamiento equipamientoEditado = (Equipamiento) data.getSerializableExtra(EQUIPAMIENTO_EXTRA);

                    if (equipamientoEditado != null) {
                        // An edited item whose id is no longer in the list is ignored, without
                        // touching the cache or the adapter.
                        int posicion = getPositionByEquipamientoId(equipamientoEditado.getEquipamientoId(), this.listEquipamientos);
                        if (posicion > -1) {
                            this.listEquipamientos.set(posicion, equipamientoEditado);
                            this.controlador.cacheUtils.cacheEquipamientosCazador.modify(this, equipamientoEditado, equipamientoEditado);
                            updateAdapter(equipamientoEditado.getEquipamientoId(), equipamientoEditado, false, false, true);
                        }
                    } else {
                        finish();
                    }
                }

                break;
            }
            case ACTIVITY_DELETE: {
                //Mira a ver si ha eliminado correctamente el equipamiento y lo refresca en esta activity
                if (resultCode == Activity.RESULT_OK) {
                    long equipamientoId = data.getLongExtra(EQUIPAMIENTO_ID, 0);

                    if (equipamientoId != 0) {
                        // A missing type reads as 0 and matches neither branch, so nothing
                        // changes. Type 2 goes through deleteEquipamiento; type 1 swaps in the
                        // returned copy at the same position, like an edit.
                        int tipoBorrado = data.getIntExtra(EQUIPAMIENTO_TIPO_BORRADO, 0);
                        if (tipoBorrado != 0 && tipoBorrado == 2) {
                            //Borrado total
                            deleteEquipamiento(equipamientoId);
                        } else if (tipoBorrado == 1) {
                            //Borrado parcial, ó sea, lo actualizamos
                            int posicion = getPositionByEquipamientoId(equipamientoId, this.listEquipamientos);
                            if (posicion > -1) {
                                Equipamiento equipamiento = (Equipamiento) data.getSerializableExtra(EQUIPAMIENTO_EXTRA);

                                if (equipamiento != null) {
                                    this.listEquipamientos.set(posicion, equipamiento);
                                    this.controlador.cacheUtils.cacheEquipamientosCazador.modify(this, equipamiento, equipamiento);
                                    updateAdapter(equipamiento.getEquipamientoId(), equipamiento, false, false, true);
                                }
                            }
                        }
                    } else {
                        finish();
                    }
                }
                break;
            }
            case ACTIVITY_MANTENIMIENTOS: {
                //Actualizamos el estado por si acaso el equipamiento acaba de hacer un mantenimiento
                if (resultCode == Activity.RESULT_OK) {
                    long equipamientoId = data.getLongExtra(EQUIPAMIENTO_ID, 0);
                    boolean mantenimientoEnCurso = data.getBooleanExtra(MANTENIMIENTO_EQUIPAMIENTO_EN_CURSO, false);
                    if (equipamientoId != 0) {
                        int posicion = getPositionByEquipamientoId(equipamientoId, this.listEquipamientos);
                        if (posicion > -1) {
                            // The state is rewritten only when the item's state id is none of 4,
                            // 5, 6, 7 or 8. A maintenance in progress sets id 2, otherwise id 1,
                            // and the label is chosen in Spanish when the device language is "es"
                            // and in English for any other language.
                            Equipamiento equipamiento = this.listEquipamientos.get(posicion);

                            //Cambiamos el estado si el objeto no fue haciendo algo que es mas prioritario a los mantenimientos
                            if (equipamiento != null && equipamiento.getTipoEstadoEquipamientoId() != 7L &&
                                    equipamiento.getTipoEstadoEquipamientoId() != 8L && equipamiento.getTipoEstadoEquipamientoId() != 6L &&
                                    equipamiento.getTipoEstadoEquipamientoId() != 4L && equipamiento.getTipoEstadoEquipamientoId() != 5L) {
                                Locale locale = context.getResources().getConfiguration().locale;

                                if (mantenimientoEnCurso) {
                                    equipamiento.setTipoEstadoEquipamientoId(2L);

                                    if (locale != null && locale.getLanguage() != null && locale.getLanguage().equals("es")) {
                                        equipamiento.setEstadoTipo("En mantenimiento");
                                    } else {
                                        equipamiento.setEstadoTipo("At maintenance");
                                    }
                                } else {
                                    equipamiento.setTipoEstadoEquipamientoId(1L);

                                    if (locale != null && locale.getLanguage() != null && locale.getLanguage().equals("es")) {
                                        equipamiento.setEstadoTipo("Disponible");
                                    } else {
                                        equipamiento.setEstadoTipo("Available");
                                    }
                                }

                                // The item was changed in place, so set() stores the same object;
                                // the cache still receives it through modify, and the row is
                                // refreshed as an update.
                                this.listEquipamientos.set(posicion, equipamiento);
                                this.controlador.cacheUtils.cacheEquipamientosCazador.modify(this, equipamiento, equipamiento);
                                updateAdapter(equipamiento.getEquipamientoId(), equipamiento, false, false, true);
                            }
                        }
                    } else {
                        finish();
                    }
                }
                break;
            }
            default: {
                // Every other request code, whatever its result, is handed to
                // DocumentPickHelper.onResult.
                DocumentPickHelper.onResult(requestCode, resultCode, data, this);
            }
        }
    }
}
