package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.Adapters.AddedTrofeoEventoAdapter;
import com.weldarel.dianary.Activity.Adapters.NotAddedTrofeoEventoAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.List;

public class TrofeoEventoActivity  extends BaseActivity {

    private final String TAG = "TrofeoEventoActivity";

    private RecyclerView lvTrofeosNoGuardados;
    private RecyclerView lvTrofeosGuardados;
    private List<TrofeoEventoJSON> listTrofeosNoGuardados;
    private List<TrofeoEventoJSON> listTrofeosGuardados;
    private AddedTrofeoEventoAdapter adapterTrofeosGuardados;
    private NotAddedTrofeoEventoAdapter adapterTrofeosNoGuardados;

    private FloatingActionMenu actionMenu;
    private long caceriaId;
    private long cotoId;
    private long paisId;
    private long tipoCaceriaId;
    private PersonalHuntingResultsDbHelper personalResultsDB;
    private List<HuntingResult> huntingResults;
    private Button saveButton;

    private boolean nuevaCaceriaPasada;
    private DetalleEventoPasadoJSON detalleEventoPasado;

    //BBDD
    private FileMobileDbHelper fileMobileDB;

   /******** Constantes *********/
    public static final int ACTIVITY_ADD = 1;
    public static final String ACTIVITY_ADD_TROFEO = "addTrofeo";
    public static final String DETALLE_EVENTO_PASADO = "DETALLEEVENTOPASADO";


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trofeo_evento);

        //Obtenemos la caceriaId y tipoCaceriaId y paisId
        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
        paisId = getIntent().getLongExtra("PAISID", 0);
        cotoId = getIntent().getLongExtra(MapsActivity.COTO_ID, 0);
        detalleEventoPasado = (DetalleEventoPasadoJSON) getIntent().getSerializableExtra(DETALLE_EVENTO_PASADO);
        nuevaCaceriaPasada = getIntent().getBooleanExtra("NUEVA_CACERIA_PASADA", false);

        // A missing hunt id is reported and the screen is closed, but the rest of onCreate still
        // runs, because finish does not return early.
        if (caceriaId == 0) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR OBTAINING caceriaId"));
            this.finish();
        }

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);

        // Botón guardar Resultados
        saveButton = (Button) findViewById(R.id.return_results_btn);
        saveButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {

                // Without a past-event detail the user moves on to the finish-hunt screen; with
                // one, the edited past event is sent to the server.
                if (getDetalleEventoPasado(TrofeoEventoActivity.this) == null) {

                    Intent intent = new Intent(activity, FinishCaceriaActivity.class);
                    intent.putExtra("CACERIAID", getCaceriaId(TrofeoEventoActivity.this));
                    intent.putExtra("TIPOCACERIAID", getTipoCaceriaId(TrofeoEventoActivity.this));
                    intent.putExtra("CAZAMENOR", false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);

                } else {
                    // Sending needs a connection to a server that is up; when offline the screen
                    // stays as it is and only a toast is shown.
                    if (!controlador.isOnlineAndServerUp(activity)) {
                        Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ProgressDialog progressDialog = CustomProgressDialog.show(activity, "", getString(R.string.dialog_cargando_esperar_general), true);
                        progressDialog.show();
                        startUpdateEventoPasado(TrofeoEventoActivity.this, progressDialog);
                    }
                }
            }
        });

        // The button text is changed only when a past event is being edited, and it tells a new
        // past hunt apart from an existing one.
        if (detalleEventoPasado != null) {
            if (nuevaCaceriaPasada) {
                saveButton.setText(R.string.edit_new_caceria_pasada_save);
            } else {
                saveButton.setText(R.string.edit_caceria_pasada_save);
            }
        }

        // Cargamos la lista de especies cazadas
        this.loadTrofeosPorGuardarByResultadosPersonales();

        // The pending list is loaded first because showDataNoDataMessages, called at the end of
        // this load, reads both lists.
        this.loadTrofeosGuardados();
    }


    /**
     * Método para obtener si estamos hablando de una caceria pasada. Para ello si tenemos un detalleEventoPasado, quiere decir que estamos con una caceria pasada
     * @param activity actividad de la que se obtiene el detalle
     * @return el detalle del evento pasado o null
     */
    public static DetalleEventoPasadoJSON getDetalleEventoPasado(TrofeoEventoActivity activity) {return activity.detalleEventoPasado; }

    /**
     * Método que devuelve el caceriaId
     */
    public static long getCaceriaId (TrofeoEventoActivity activity) {
        return activity.caceriaId;
    }

    /**
     * Método que devuelve el tipoCaceriaId
     */
    public static long getTipoCaceriaId (TrofeoEventoActivity activity) {
        return activity.tipoCaceriaId;
    }

    /**
     * Cargamos el listado de trofeos guardados de la cacería
     */
    private void loadTrofeosGuardados() {
        lvTrofeosGuardados = (RecyclerView) findViewById(R.id.lvTrofeosGuardadosRV);
        lvTrofeosGuardados.setLayoutManager(new CustomLinearLayoutManager(this));

        //Obtenemos la lista de trofeos guardados de la cabecera
        listTrofeosGuardados = new ArrayList<>();
        List<TrofeoEventoJSON> auxTrofeosGuardados = controlador.getDataManager().recuperarTrofeosMobile(this);
        if (auxTrofeosGuardados != null && !auxTrofeosGuardados.isEmpty()) {
            for (TrofeoEventoJSON trofeo : auxTrofeosGuardados) {
                if (trofeo.getCaceriaId() == caceriaId) {
                    listTrofeosGuardados.add(trofeo);
                }
            }
        }

        adapterTrofeosGuardados = new AddedTrofeoEventoAdapter(TrofeoEventoActivity.this, listTrofeosGuardados);
        lvTrofeosGuardados.setAdapter(adapterTrofeosGuardados);


        this.showDataNoDataMessages();
    }

    /**
     * fetch database
     */
    private void loadTrofeosPorGuardarByResultadosPersonales() {
        lvTrofeosNoGuardados = (RecyclerView) findViewById(R.id.lvTrofeosPorGuardarRV);
        lvTrofeosNoGuardados.setLayoutManager(new CustomLinearLayoutManager(this));

        listTrofeosNoGuardados = new ArrayList<>();

        // The hunting results are those stored under key 1 for this hunt, the same key used when
        // they are updated in deleteTrofeo.
        huntingResults = personalResultsDB.getHuntingResults(this, 1L, caceriaId);
        if (huntingResults != null && !huntingResults.isEmpty()) {
            for (HuntingResult huntingResult : huntingResults) {

                SubespecieCinegetica subespecie = findSubespecie(controlador, this, paisId, huntingResult.getSubespecieCinegeticaId());
                // Results whose subspecies is not found for the current country are skipped and
                // produce no pending rows.
                if (subespecie != null) {

                    //Obtenemos el número de items
                    int[] items = huntingResult.getItems();
                    // items[3] is the count of animals hunted and items[5] the count already given
                    // as hunted; the loop below relies on the array having at least six entries.
                    int cazado = items[3];
                    int dadoPorCazado = items[5];
                    //Iteramos para generar los trofeos no guardados
                    for (int i = 1; i <= cazado - dadoPorCazado; i++) {
                        TrofeoEventoJSON trofeoEventoJSON = new TrofeoEventoJSON(caceriaId, huntingResult.getSubespecieCinegeticaId(),
                                subespecie.getNombre(), huntingResult.getSexo());

                        listTrofeosNoGuardados.add(trofeoEventoJSON);
                    }
                }
            }
        }

        adapterTrofeosNoGuardados = new NotAddedTrofeoEventoAdapter(this, listTrofeosNoGuardados);

        lvTrofeosNoGuardados.setAdapter(adapterTrofeosNoGuardados);

    }

    /**
     * Busca la subespecie cinegética del país indicado según su id
     *
     * @param controlador controlador de la aplicación
     * @param context contexto
     * @param paisId id del país
     * @param cinegeticaId id de la subespecie
     * @return la subespecie encontrada o null
     */
    public static SubespecieCinegetica findSubespecie(Controlador controlador, Context context, long paisId, long cinegeticaId) {

        // The subspecies lookup is a linear search through the list saved for the country; it
        // returns null when nothing was downloaded or the id is absent.
        MapSubespecieCinegetica descargasSubEspeciesCinegeticasSaved = controlador.getDataManager().recuperarSubespeciesCinegeticas(context, paisId);
        if (descargasSubEspeciesCinegeticasSaved == null) {
            return null;
        }

        List<SubespecieCinegetica> subespecies = descargasSubEspeciesCinegeticasSaved.getSubespecies();


        if (subespecies != null && !subespecies.isEmpty()) {
            for (SubespecieCinegetica subespecie : subespecies) {
                if (subespecie.getSubespecieId() == cinegeticaId) {
                    return subespecie;
                }
            }
        }


        return null;
    }


    /**
     * Método con el menu
     */
    private void floatingButtonMenu(final long caceriaId) {
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        FloatingActionButton actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);


        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(180)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                .attachTo(actionButton)
                .build();

        actionButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                final Intent intent = new Intent(TrofeoEventoActivity.this, AddTrofeoEventoActivity.class);
                intent.putExtra("CACERIAID", caceriaId);
                intent.putExtra("PAISID", getPaisId(TrofeoEventoActivity.this));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, ACTIVITY_ADD);

            }
        });

    }


    /**
     * Método que devuelve el idPais seleccionado. 0 si no tiene ninguno
     */
    public static long getPaisId(TrofeoEventoActivity activity) {
        return activity.paisId;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every result that is not the add-trophy request is handed to the document picker helper.
        if (requestCode != ACTIVITY_ADD) {
            DocumentPickHelper.onResult(requestCode, resultCode, intent, this);
        }

        if (requestCode == ACTIVITY_ADD) {

            if (resultCode == RESULT_OK) {

                // Obtenemos el trofeo del Intent
                TrofeoEventoJSON trofeo = (TrofeoEventoJSON) intent.getSerializableExtra("addTrofeo");

                if (trofeo != null) {
                    //Está es la lista principal donde añadir el trofeo a la lista
                    listTrofeosGuardados.add(trofeo);
                    //Notificamos el cambio
                    adapterTrofeosGuardados.notifyItemInserted(listTrofeosGuardados.size() - 1);

                    //Antes de nada, debemos de marcar como eliminada el trofeo de la lista de NoTrofeosGuardados
                    //Debemos de buscar la posición donde se encuentra segun la espcie y el sexo -> getPositionTrofeosNoGuardadosBySubespecieAndSexo
                    //Con ella buscamos la posición en la lista original listTrofeosNoGuardados -> getPositionTrofeosNoGuardadosBySubespecieAndSexo
                    int positionNoGuardados = getPositionTrofeosNoGuardadosBySubespecieAndSexo(trofeo.getSubespecieCinegeticaId(), trofeo.getSexo());
                    // The lookup returns 0 both for the first row and for no match, so when
                    // nothing matches the first unsaved trophy is removed; if the list is empty,
                    // remove throws IndexOutOfBoundsException.
                    listTrofeosNoGuardados.remove(positionNoGuardados);
                    adapterTrofeosNoGuardados.notifyItemRemoved(positionNoGuardados);

                }

                this.showDataNoDataMessages();
            }
        }

    }


    /**
     * Método que nos devuelve la posición del trofeo dentro del listado de trofeos Guardados
     * @param entityId id del trofeo
     * @return la posición, 0 si no se encuentra
     *
     */
    private int getPositionTrofeosGuardadosByTrofeoId(long entityId) {

        if (listTrofeosGuardados != null && !listTrofeosGuardados.isEmpty()) {
            //Recuperamos la posición en el listado donde borrarlo
            for (int i = 0; i < listTrofeosGuardados.size(); i++) {
                if (listTrofeosGuardados.get(i).getTrofeoId() == entityId) {
                    return i;
                }
            }
        }

        // Returns 0 when nothing matches, which cannot be told apart from a match in the first
        // position.
        return 0;
    }

    /**
     * Método que nos devuelve la posición del trofeo dentro del listado de trofeos No Guardados
     * @param subespecieId id de la subespecie
     * @param sexo sexo del trofeo
     * @return la posición, 0 si no se encuentra
     */
    private int getPositionTrofeosNoGuardadosBySubespecieAndSexo(long subespecieId, int sexo) {

        if (listTrofeosNoGuardados != null && !listTrofeosNoGuardados.isEmpty()) {
            //Recuperamos la posición en el listado donde borrarlo
            for (int i = 0; i < listTrofeosNoGuardados.size(); i++) {
                if (listTrofeosNoGuardados.get(i).getSubespecieCinegeticaId() == subespecieId && listTrofeosNoGuardados.get(i).getSexo() == sexo) {
                    return i;
                }
            }
        }

        // Returns 0 when nothing matches, which cannot be told apart from a match in the first
        // position.
        return 0;
    }

    /**
     * Método que nos devuelve el trofeo dentro del listado de trofeos guardados
     * @param entityId id del trofeo
     * @return el trofeo o null si no se encuentra
     */
    private TrofeoEventoJSON getTrofeoByEntityId(long entityId) {

        if (listTrofeosGuardados != null && !listTrofeosGuardados.isEmpty()) {
            for (TrofeoEventoJSON trofeo : listTrofeosGuardados) {
                if (trofeo.getTrofeoId() == entityId) {
                    return trofeo;
                }
            }
        }

        return null;
    }


    /**
     * Método para borrar un trofeo segun el trofeoId
     *
     * @param entityId Id de la entidad
     */
    public void deleteTrofeo(long entityId) {

        //Debemos de recuperar el trofeo si queremos agregarlo a la lista inferior y también actualizar el hunting nuestro correspondiente
        TrofeoEventoJSON trofeoEventoJSON = getTrofeoByEntityId(entityId);

        //Obtenemos la posición en la cabecera
        int positionTrofeosGuardados = getPositionTrofeosGuardadosByTrofeoId(entityId);

        //removemos de la base de datos
        controlador.getDataManager().removeTrofeoMobileByTrofeoId(this, entityId);

        // Eliminamos de la lista
        listTrofeosGuardados.remove(positionTrofeosGuardados);
        // Lo notificamos del cambio
        adapterTrofeosGuardados.notifyItemRemoved(positionTrofeosGuardados);

        if (trofeoEventoJSON != null) {
            //Obtenemos los huntingResults de la cacería
            huntingResults = personalResultsDB.getHuntingResults(this, 1L, caceriaId);

            //Obtenemos el huntingResult segun la subepecie y el sexo
            HuntingResult result = null;
            if (huntingResults != null && !huntingResults.isEmpty()) {
                for (HuntingResult res : huntingResults) {
                    if (res.getSubespecieCinegeticaId() == trofeoEventoJSON.getSubespecieCinegeticaId()
                            && res.getSexo() == trofeoEventoJSON.getSexo()) {
                        result = res;
                        break;
                    }
                }
            }

            if (result != null) {
                //Restamos uno a items[5]
                int[] items = result.getItems();
                int c = items[5];
                // The given-as-hunted count never goes below zero; at zero the result is saved
                // again unchanged.
                if (c > 0) {
                    items[5] = c - 1;
                    result.setItems(items);
                }
                //Grabamos
                personalResultsDB.removeHuntingResult(this, 1L, caceriaId, trofeoEventoJSON.getSubespecieCinegeticaId(), trofeoEventoJSON.getSexo());
                personalResultsDB.saveHuntingResult(this, result);
            }


            //En cualquier caso lo pasamos a trofeo no guardado
            trofeoEventoJSON.setTrofeoId(0);
            trofeoEventoJSON.setAlias(null);
            trofeoEventoJSON.setEdadEstimada(0);
            trofeoEventoJSON.setPeso(0);
            trofeoEventoJSON.setTipoTrofeoMedicionId(0);
            trofeoEventoJSON.setPuntuacionMedicion(0);
            trofeoEventoJSON.setNonTipycalMedicion(false);
            trofeoEventoJSON.setDistancia(0);
            trofeoEventoJSON.setLance(null);

            //Lo agregamos a la lista de no guardados
            listTrofeosNoGuardados.add(trofeoEventoJSON);
            // The trophy is appended, so the inserted position is the new last index.
            adapterTrofeosNoGuardados.notifyItemInserted(listTrofeosNoGuardados.size() - 1);

        }

        this.showDataNoDataMessages();
    }


    /**
     * This toggles each section between its list and its empty message. It must run after both
     * lists exist because it dereferences them without a null check.
     */
    private void showDataNoDataMessages() {

        if (listTrofeosNoGuardados == null || listTrofeosNoGuardados.isEmpty()) {

            LinearLayout lvLayoutRecyclerViewTrofeosGuardados = (LinearLayout) findViewById(R.id.lvTrofeosPorGuardar);
            lvLayoutRecyclerViewTrofeosGuardados.setVisibility(View.GONE);

            ScrollView lvMensajeNoTrofeosPorGuardar = (ScrollView) findViewById(R.id.lvNoTrofeosPorGuardar);
            lvMensajeNoTrofeosPorGuardar.setVisibility(View.VISIBLE);

            //Ocultamos la información del listado de resultados
            LinearLayout margin = (LinearLayout) findViewById(R.id.trofeo_evento_info_layout);
            margin.setVisibility(View.GONE);

        } else {

            LinearLayout lvLayoutRecyclerViewTrofeosGuardados = (LinearLayout) findViewById(R.id.lvTrofeosPorGuardar);
            lvLayoutRecyclerViewTrofeosGuardados.setVisibility(View.VISIBLE);

            ScrollView lvMensajeNoTrofeosPorGuardar = (ScrollView) findViewById(R.id.lvNoTrofeosPorGuardar);

            lvMensajeNoTrofeosPorGuardar.setVisibility(View.GONE);

            //Mostramos la información del listado de resultados
            LinearLayout margin = (LinearLayout) findViewById(R.id.trofeo_evento_info_layout);
            margin.setVisibility(View.VISIBLE);

        }

        if (listTrofeosGuardados == null || listTrofeosGuardados.isEmpty()) {
            LinearLayout lvLayoutRecyclerViewTrofeosPorGuardados = (LinearLayout) findViewById(R.id.lvTrofeosGuardados);
            lvLayoutRecyclerViewTrofeosPorGuardados.setVisibility(View.GONE);

            // When both lists are empty only the pending section's empty message is shown, so two
            // empty-state messages never appear together.
            if(listTrofeosNoGuardados.isEmpty()){
                ScrollView lvMensajeNoTrofeosGuardados = (ScrollView) findViewById(R.id.lvNoTrofeosGuardados);
                lvMensajeNoTrofeosGuardados.setVisibility(View.GONE);
            } else {
                ScrollView lvMensajeNoTrofeosGuardados = (ScrollView) findViewById(R.id.lvNoTrofeosGuardados);
                lvMensajeNoTrofeosGuardados.setVisibility(View.VISIBLE);
            }


        } else {
            ScrollView lvMensajeNoTrofeosGuardados = (ScrollView) findViewById(R.id.lvNoTrofeosGuardados);
            lvMensajeNoTrofeosGuardados.setVisibility(View.GONE);

            LinearLayout lvLayoutRecyclerViewTrofeosPorGuardados = (LinearLayout) findViewById(R.id.lvTrofeosGuardados);
            lvLayoutRecyclerViewTrofeosPorGuardados.setVisibility(View.VISIBLE);
        }

        // Once at least one trophy is saved, the pending section's empty message switches to the
        // text for a hunt that already has results.
        if (!listTrofeosGuardados.isEmpty()) {
            TextView mensaje = (TextView) findViewById(R.id.txtNoTrofeosPorGuardar);
            mensaje.setText(R.string.no_data_trofeo_evento_por_guardar_con_resultados_texto_no_data);
            TextView mensajeTip = (TextView) findViewById(R.id.txtNoTrofeosPorGuardarTip);
            mensajeTip.setText(R.string.no_data_trofeo_evento_por_guardar_con_resultados_texto_no_data_tip);
        }

    }

    @Override
    public void onBackPressed() {

        // The back press is allowed only when validation passes, and validation currently always
        // returns true.
        if (validateData()) {
            super.onBackPressed();
        }
    }


    /**
     * Método para validar los datos antes de darle a guardar
     *
     * @return siempre true
     */
    private boolean validateData() {
        return true;
    }

    /**
     * Cuando falla la respuesta del servidor
     *
     * @param progressDialog dialog del progress
     * @param maximoMultimediaAlcanzado si se ha alcanzado el límite de multimedia
     */
    private void handleResponseKO(final ProgressDialog progressDialog, final boolean maximoMultimediaAlcanzado) {

        if (maximoMultimediaAlcanzado) {
            Toasty.error(this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_LONG).show();
        } else {
            if (nuevaCaceriaPasada) {
                Toasty.error(this, R.string.toast_edit_new_caceria_pasada_ko, Toast.LENGTH_LONG).show();
            } else {
                Toasty.error(this, R.string.toast_edit_caceria_pasada_ko, Toast.LENGTH_LONG).show();
            }

        }

        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Cuando existe respuesta del servidor
     *
     * @param progressDialog dialog del progress
     */
    private void handleResponseOK(final ProgressDialog progressDialog) {

        //La limpiamos
        EditCaceriaPasadaActivity.cleanDB(this, caceriaId, cotoId);

        //Obligamos a refrescar los datos
        DianaryDatosBasicos dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
        dianaryDatosBasicos.setRequiredSync(true);
        dianaryDatosBasicos.setIncludePermisos(true);
        dianaryDatosBasicos.setIncludeStats(true);
        dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(true);
        dianaryDatosBasicos.setIncludeDondeHeCazado(true);
        // The sync is persisted without being run on resume.
        dianaryDatosBasicos.setExecuteOnResume(false);
        //Lo dejamos persistido el objeto
        dataManager.persistirDianaryDatosBasicos(this, dianaryDatosBasicos);


        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }

        //VOLVEMOS CON EXITO
        if (nuevaCaceriaPasada) {
            Toasty.success(this, R.string.toast_edit_new_caceria_pasada_ok, Toast.LENGTH_LONG).show();
        } else {
            Toasty.success(this, R.string.toast_edit_caceria_pasada_ok, Toast.LENGTH_LONG).show();
        }

        GlobalCustomUtil.goToHomeActivity(this, controlador);
    }


    /**
     * Envía al servidor la edición del evento pasado
     *
     * @param progressDialog dialog del progress
     */
    private void updateEventoPasado(final ProgressDialog progressDialog) {

        //Recuperamos el detalleEventoPasado previo y lo editamos
        EventoPasadoJSON eventoPasadoJSON = EditCaceriaPasadaActivity.buildEventoPasado(this, detalleEventoPasado, false);

        //Construimos los ficheros
        String fileMobiles = EditCaceriaPasadaActivity.buildFileMobiles(this, caceriaId);

        // The multimedia JSON is built before the request because the callback needs final values.
        final String imagenes = fileMobiles;

        //Obtenemos el nº de ficheros a agregar
        final int numMultimedia = EditCaceriaPasadaActivity.getFileMobilesTempSize(this, caceriaId);

        //Json Request y Response
        Gson JSON_REQUEST = APIManager.getJSONRequest();
        Gson JSON_RESPONSE = APIManager.getJSONResponse();


        controlador.getApiManager().editPastEvent(
                this,
                dataManager.recuperarPerfilCazador(this).getCazadorId(),
                JSON_REQUEST.toJson(eventoPasadoJSON, EventoPasadoJSON.class),
                new UploadEventCallback() {
                    @Override
                    public void onError(Exception e) {
                        callHandleResponseKO(TrofeoEventoActivity.this, progressDialog, false);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onRespuesta(UploadEventResponse respuesta) {

                        // Status 0 is success; the photos are sent only when temporary files
                        // exist, otherwise the edit is already complete.
                        if (respuesta.getStatus() == 0) {
                            //Obtenemos el tamaño de los ficheros
                            if (numMultimedia == 0) {
                                //Ya hemos guardado
                                callHandleResponseOK(TrofeoEventoActivity.this, progressDialog);
                            } else { //Tiene multimedia y lo debemos guardar
                                callSendPhotos(numMultimedia, progressDialog, TrofeoEventoActivity.this, imagenes);
                            }
                        } else {
                            callHandleResponseKO(TrofeoEventoActivity.this, progressDialog, false);
                        }
                    }
                }

        );
    }


    public static void startUpdateEventoPasado(TrofeoEventoActivity activity, ProgressDialog progressDialog) {
        activity.updateEventoPasado(progressDialog);
    }


    public static void callSendPhotos(int numMultimedia, ProgressDialog progressDialog, TrofeoEventoActivity activity, String file) {
        activity.sendPhotos(progressDialog, file, numMultimedia);
    }


    public static void callHandleResponseKO(TrofeoEventoActivity activity, ProgressDialog progressDialog, boolean maximoMultimediaAlcanzado) {
        activity.handleResponseKO(progressDialog, maximoMultimediaAlcanzado);
    }


    public static void callHandleResponseOK(TrofeoEventoActivity activity, ProgressDialog progressDialog) {
        activity.handleResponseOK(progressDialog);
    }


    public static FileMobileDbHelper getFileMobileDB(final TrofeoEventoActivity activity) {
        return activity.fileMobileDB;
    }

    /**
     * Enviamos los multimedias
     * @param progressDialog dialog del progress
     * @param json ficheros a enviar
     * @param numMultimedia nº de multimedias esperados
     */
    private void sendPhotos(final ProgressDialog progressDialog, final String json, final int numMultimedia) {
        final FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this);

        // The value 1 is passed together with the hunt id in the same way the value 1 is used for
        // hunting results.
        controlador.getApiManager().editMultimediaEvento(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), caceriaId, 1, json, new UploadDocumentacionesCallback() {
            @Override
            public void onError(Exception error) {
                FirebaseCrashlytics.getInstance().recordException(error);
                callHandleResponseKO(TrofeoEventoActivity.this, progressDialog, false);
            }

            @Override
            public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestas) {

                boolean msgError = false;
                boolean warning = false;

                //Obtenemos el resultado para marcar como subida la fotografía
                //Y para que se vayan eliminando los temporales
                for (UploadDocumentacionRespuesta multimedia : uploadDocumentacionRespuestas) {
                    // Response 500 is handled here as a successful upload: the temporary file is
                    // moved into FileMobile when it has a multimedia id and is then deleted; 601
                    // means the multimedia limit was reached; any other code is an error.
                    if (multimedia.getResponse() != 500) {
                        if (multimedia.getResponse() == 601) {
                            //Si hay respuesta de máximo alcanzado lo marcamos
                            dataManager.setMultimediaLimitReached(activity, true);
                            warning = true;
                        } else {
                            msgError = true;
                        }
                    } else { //Si es 500 lo quitamos de los temporales

                        if (fileMobileTempDbHelper != null) {
                            //Añadimos a sincronizadas
                            FileMobileTemp fileMobileTemp = fileMobileTempDbHelper.getFileMobileTempById(activity, true, multimedia.getFileMobileTempId());
                            if (fileMobileTemp != null) {

                                // A file is registered as synchronised only when the server
                                // returned a non-zero multimedia id, but the temporary file is
                                // removed in both cases.
                                if(multimedia.getMultimediaId() != 0 && getFileMobileDB(TrofeoEventoActivity.this) != null) {

                                    //Lo agregamos a la tabla FileMobile ya que no está
                                    FileMobile fileMobile = getFileMobileDB(TrofeoEventoActivity.this).createFileMobileFromFileMobileTemp(activity, fileMobileTemp);
                                    fileMobile.setMultimediaId(multimedia.getMultimediaId());
                                    getFileMobileDB(TrofeoEventoActivity.this).saveFileMobile(activity, fileMobile);
                                }

                                //Eliminamos el temporal si están sincronizados
                                fileMobileTempDbHelper.removeFileMobileTempById(activity, multimedia.getFileMobileTempId());
                            }
                        }

                    }
                }

                // The edit counts as a success only when no item failed, the limit was not
                // reached, and every expected file got a response; otherwise the KO message
                // reports whether the limit was reached.
                if (!msgError && uploadDocumentacionRespuestas.size() == numMultimedia && !warning) {

                    callHandleResponseOK(TrofeoEventoActivity.this, progressDialog);

                } else {

                    callHandleResponseKO(TrofeoEventoActivity.this, progressDialog, warning);

                }
            }
        });


    }
}
