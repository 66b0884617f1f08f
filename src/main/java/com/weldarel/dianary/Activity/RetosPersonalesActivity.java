package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.RetosPersonalesAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import java.util.ArrayList;
import java.util.List;

/** ACTIVITY que gestiona los retos personales */

public class RetosPersonalesActivity extends BaseActivity {

    private static final String TAG = "RetosPersonalesActivity";

    // VARIABLES RECIBIDAS POR INTENT
    public static final String EDITAR_RETO_PERSONAL_ID = "editarRetoPersonalId";
    /**
     * Holds the id of the challenge to open for editing. 0L means none was requested, and only a
     * non-zero value opens the edit screen at the end of onCreate.
     */
    private long editarRetoCazadorId;

    private RecyclerView lvRetosPersonales;
    private List<RetoPersonal> listRetosPersonales;
    private RetosPersonalesAdapter adapter;

    private SearchView searchView;
    private FloatingActionMenu actionMenu;

    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_DELETE = 3;

    public static final String RETO_PERSONAL_EXTRA = "reto";

    private Button returnBtn;

    /**
     * -------------------------------------------------------------------------------------------
     * METODOS ONCREATE Y ONACTIVITYFORRESULT
     * -------------------------------------------------------------------------------------------
     */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retos_personales);

        if (getIntent().hasExtra(EDITAR_RETO_PERSONAL_ID))
            editarRetoCazadorId = getIntent().getLongExtra(EDITAR_RETO_PERSONAL_ID, 0L);

        // Iniciar managers
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        // Recuperar el perfil guardado en la app
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Iniciar componentes
        lvRetosPersonales = findViewById(R.id.lvRetosPersonales);

        // Obtener listado de retos personales
        listRetosPersonales = new ArrayList<>(dataManager.recuperarRetosPersonalesCazador(this));

        setTituloSubtituloPantalla();

        // Preparar layout para la lista
        lvRetosPersonales.setLayoutManager(new CustomLinearLayoutManager(this));

        // Pasa por referencia la LISTA de reto personal y se printa con el adapter del recyclerview
        adapter = new RetosPersonalesAdapter(this, listRetosPersonales);
        lvRetosPersonales.setAdapter(adapter);

        // Called with both flags false, so the empty message shows only if no challenges were
        // loaded.
        checkNoData(listRetosPersonales, false, false);

        // Botón flotante
        floatingButtonMenu();

        returnBtn = findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        // Buscador de retos personales
        searchView = findViewById(R.id.searchViewRetosPersonales);
        if (searchView != null) {

            // Configuración del campo de búsqueda
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // No necesitamos hacer nada especial al enviar la consulta,
                    // así que devolvemos false.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Este método se llama cada vez que el texto cambia en la barra de búsqueda.
                    if (adapter != null)
                        adapter.filterList(newText);

                    return false;
                }
            });

            // An empty query still reaches onQueryTextChange, so the adapter starts from
            // filterList("").
            searchView.setQuery("", false);
        }

        // Inicializar y setear los banners
        AnuncioUtil.setAnuncio(controlador, this, this, null, "retos-personales");

        // Si tiene el EXTRA se abre la pantalla de editar reto personal
        if (editarRetoCazadorId != 0L) {
            // The extra is removed so the edit screen is not opened again if the activity is
            // recreated with the same Intent.
            if (this.getIntent().hasExtra(EDITAR_RETO_PERSONAL_ID))
                this.getIntent().removeExtra(EDITAR_RETO_PERSONAL_ID);

            goToEditarRetoPersonal(editarRetoCazadorId);
        }
    }


    /**
     * -------------------------------------------------------------------------------------------
     * METODOS REFERENTES AL FAB
     * -------------------------------------------------------------------------------------------
     */

    /**
     * Mostrar botón flotante para añadir un reto personal
     */
    private void floatingButtonMenu() {

        ImageView fabIcon = new ImageView(this);
        fabIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
        FloatingActionButton rightLowerButton = new FloatingActionButton.Builder(this)
                .setContentView(fabIcon)
                .build();

        int menuRadiusNear = this.getResources().getDimensionPixelSize(R.dimen.menu_radius_near);

        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(menuRadiusNear)
                .attachTo(rightLowerButton)
                .build();

        rightLowerButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (!controlador.isOnlineAndServerUp(context)) {
                    Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                } else {
                    // Una vez comprobado tiene conexión
                    Intent intent = new Intent(context, AddRetoPersonalActivity.class);
                    // REORDER_TO_FRONT brings an existing AddRetoPersonalActivity forward instead
                    // of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, ACTIVITY_ADD);
                }
            }
        });
    }


    /**
     * -------------------------------------------------------------------------------------------
     * METODOS CON LOS QUE VAMOS A TRABAJAR CON EL NUMERO DE REGISTROS
     * -------------------------------------------------------------------------------------------
     */

    private void setTituloSubtituloPantalla() {
            // The title count comes from the full list, not the filtered one, so it stays the same
            // while searching.
            setTituloPantalla(getString(R.string.RetosPersonalesActivity_title, listRetosPersonales.size()));
    }


    /**
     * Establece si debe mostrarse el mensaje indicando que no hay retos personales registrados
     *
     * @param listadoIncidencias
     * @param enCampoBusqueda
     * @param esRegistrar
     */
    private void checkNoData(List<RetoPersonal> listadoIncidencias, boolean enCampoBusqueda, boolean esRegistrar) {

        // Mostrar el mensaje cuando no existen retos personales
        ScrollView tvNoIncidencia = findViewById(R.id.lvNoDataRetosPersonales);
        if (tvNoIncidencia != null) {
            // The empty message shows whenever enCampoBusqueda is true. Otherwise it needs
            // esRegistrar false and a non-null list of size 0. A null list hides it.
            if (enCampoBusqueda || (!esRegistrar && listadoIncidencias != null && listadoIncidencias.size() == 0)) {
                // Aparece con un fundido
                tvNoIncidencia.setAlpha(0.0f);
                tvNoIncidencia.setVisibility(View.VISIBLE);
                // Fades in over 3000 ms. The listener is cleared so a listener left from an
                // earlier animation does not run.
                tvNoIncidencia.animate().alpha(1.0f).setDuration(3000L).setListener(null);
            } else {
                tvNoIncidencia.setVisibility(View.GONE);
            }
        }
    }






    /**
     * -------------------------------------------------------------------------------------------
     * METODOS ADD, EDITAR y DELETE y CONTROL DE LISTA
     * -------------------------------------------------------------------------------------------
     */

    /**
     * Obtener la posicion de la lista en la que se encuentra el reto personal segun su id.
     *
     * @param idRetoPersonal
     * @return la posicion en la lista, o -1 si no se encuentra
     */
    private int getPositionListByRetoPersonalId(long idRetoPersonal, List<RetoPersonal> listado) {
        // Returns -1 when the list is null, empty or has no matching id. Callers test for a value
        // above -1.
        int position = -1;
        if (listado != null && !listado.isEmpty()) {
            for (int i = 0; i < listado.size(); i++) {
                RetoPersonal item = listado.get(i);
                // Returns the first match only. If an id appears twice, later entries are never
                // reached.
                if (item.getRetoCazadorId() == idRetoPersonal) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Abre la pantalla de edición del reto personal indicado.
     *
     * @param retoPersonalId
     */
    private void goToEditarRetoPersonal(long retoPersonalId) {
        if (!controlador.isOnlineAndServerUp(context)) {
            Toasty.noInternetConnection(context, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // Una vez comprobado tiene conexión
            // Obtenemos el reto personal de la lista
            Dialog dialog = CustomProgressDialog.show(this, "", context.getResources().getString(R.string.dialog_cargando_general), true);
            dialog.show();

            RetoPersonal retoPersonal = null;
            if (listRetosPersonales != null && !listRetosPersonales.isEmpty()) {
                for (RetoPersonal r : listRetosPersonales) {
                    if (r.getRetoCazadorId() == retoPersonalId) {
                        retoPersonal = r;
                        break;
                    }
                }
            }
            // The challenge is taken from the list already in memory, not fetched again. An id not
            // in the list only gives the error toast.
            if (retoPersonal != null) {
                // Una vez comprobado tiene conexión y el reto personal encontrado
                Intent intent = new Intent(context, AddRetoPersonalActivity.class);
                intent.putExtra(RetosPersonalesActivity.RETO_PERSONAL_EXTRA, retoPersonal);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, ACTIVITY_EDIT);
            } else {
                Toasty.error(context, R.string.toast_reto_personal_not_found, Toast.LENGTH_LONG).show();
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // Elimina un reto personal de la lista y de la caché.
    public void deleteRetoPersonal(long idRetoPersonal) {
        int posicionList = getPositionListByRetoPersonalId(idRetoPersonal, listRetosPersonales);
        if (posicionList > -1) {
            // The cache removal must run before listRetosPersonales.remove, because it needs the
            // element still at posicionList.
            controlador.cacheUtils.cacheRetosPersonalesCazador.remove(this, listRetosPersonales.get(posicionList));
            // Removes by int index, so List.remove(int) is used rather than remove(Object).
            listRetosPersonales.remove(posicionList);
            // The id is passed on because the adapter's filtered list can hold this element at a
            // different position.
            updateAdapter(idRetoPersonal, null, false, true, false);
        } else {
            // Si ha sucedido algun error se sale de  la activity
            this.finish();
        }
    }

    /**
     * Resetea el searchView asignando a la lista el listado (el actualizado que se le ha pasado).
     *
     * @param listado
     */
    private void resetSearchView(List<RetoPersonal> listado) {
        if (adapter != null) {
            if (listado != null) {
                // A null argument falls back to the full list.
                adapter.setListaFiltrada(listado);
            } else {
                adapter.setListaFiltrada(listRetosPersonales);
            }
        }
        if (searchView != null) {
            // Submitting an empty query calls onQueryTextChange with "", which runs filterList("")
            // again after the lists have been changed.
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }


    /**
     * Componente encargado de actualizar la interfaz de usuario cuando se añade, edita o elimina un reto personal
     * @param idRetoPersonal
     * @param retoPersonal
     * @param esAdicion
     * @param esBorrado
     * @param esEdicion
     */
    private void updateAdapter(final long idRetoPersonal, final RetoPersonal retoPersonal, final boolean esAdicion, final boolean esBorrado, final boolean esEdicion) {
        // The adapter notifications and view changes are posted to the UI thread.
        RetosPersonalesActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getRetosPersonalesFilter() != null) {
                    // Se trabaja sobre el listado filtrado del adapter, que es el mostrado por la UI.
                    ArrayList<RetoPersonal> listado = adapter.getRetosPersonalesFilter().getRetosPersonalesFiltrados();
                    if (listado == null) {
                        listado = new ArrayList<>();
                    }

                    int posicion;
                    if (esAdicion) {
                        // esRegistrar true always hides the empty message here, because an item is
                        // about to be added.
                        checkNoData(listRetosPersonales, false, true);

                        listado.add(retoPersonal);
                        // The new item goes last. With 4 visible items it lands at index 4, and
                        // the list scrolls there.
                        posicion = listado.size() - 1;
                        // Notificamos al adapter el nuevo elemento
                        adapter.notifyItemInserted(posicion);
                        lvRetosPersonales.scrollToPosition(posicion);
                        resetSearchView(listado);

                        // onActivityResult adds to listRetosPersonales before calling here, so the
                        // title already includes the new item.
                        setTituloSubtituloPantalla();
                    } else if (esBorrado) {

                        // Searched by id again, because the index in the full list may not match
                        // this one.
                        posicion = getPositionListByRetoPersonalId(idRetoPersonal, listado);
                        if (posicion > -1) {
                            listado.remove(posicion);
                            // Una vez eliminado el elemento de la lista se lo notificamos al adapter para actualizarlo
                            adapter.notifyItemRemoved(posicion);
                        }

                        // Checked against the full list, because the search is reset below and
                        // every remaining challenge shows again.
                        checkNoData(listRetosPersonales, false, false);

                        resetSearchView(listado);
                        setTituloSubtituloPantalla();
                    } else if (esEdicion) {

                        // If the edited item is filtered out of view, nothing is updated or
                        // scrolled here.
                        posicion = getPositionListByRetoPersonalId(idRetoPersonal, listado);
                        if (posicion > -1) {
                            listado.set(posicion, retoPersonal);
                            // Una vez actualizado el elemento de la lista se lo notificamos al adapter para actualizarlo
                            adapter.notifyItemChanged(posicion);
                            lvRetosPersonales.scrollToPosition(posicion);

                            resetSearchView(listado);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is only read when resultCode is RESULT_OK.
        if(requestCode == ACTIVITY_ADD) {

            if (resultCode == RESULT_OK) {

                RetoPersonal retoPersonal = (RetoPersonal)data.getSerializableExtra(RETO_PERSONAL_EXTRA);

                if (retoPersonal != null) {
                    // The full list and the cache are updated first, and the visible list is
                    // updated afterwards in updateAdapter.
                    listRetosPersonales.add(retoPersonal);
                    controlador.cacheUtils.cacheRetosPersonalesCazador.add(this, retoPersonal);
                    updateAdapter(0L, retoPersonal, true, false, false);
                } else {
                    // A RESULT_OK result without the challenge extra closes this screen.
                    this.finish();
                }
            }
        }
        else if(requestCode == ACTIVITY_EDIT) {

            if (resultCode == RESULT_OK) {
                RetoPersonal retoPersonal = (RetoPersonal) data.getSerializableExtra(RETO_PERSONAL_EXTRA);
                if (retoPersonal != null) {

                    // Cuando editamos el elemento de la lista, actualizamos el que contiene dentro
                    int posicionList = getPositionListByRetoPersonalId(retoPersonal.getRetoCazadorId(), listRetosPersonales);
                    if (posicionList > -1) {
                        listRetosPersonales.set(posicionList, retoPersonal);
                        // The same object is passed as both arguments to modify.
                        controlador.cacheUtils.cacheRetosPersonalesCazador.modify(this, retoPersonal, retoPersonal);
                        updateAdapter(retoPersonal.getRetoCazadorId(), retoPersonal, false, false, true);
                    } else {
                        // Si ha sucedido algun error se sale de  la activity
                        this.finish();
                    }
                } else {
                    // Si ha sucedido algun error se sale de  la activity
                    this.finish();
                }
            }
        }
    }
}
