/*
 * Runs the screen for an ongoing ojeo as a paged flow: one PantallaOjeoFragment per ojeo, then a
 * ResultsOjeoFragment as the last page. onCreate reads the ids from the intent, loads the stored
 * basic data and participants, and builds the fragments and two result matrices. The fragments
 * write whole rows into those matrices through the public setters, and the page listener feeds
 * each page its row and running totals. onPause saves the matrices and onResume reloads them,
 * marks the current event recording and keeps the event service playing. Finishing stops the
 * service, queues a server sync, clears shared markers and positions, and opens the results
 * pre-activity.
 */
package com.weldarel.dianary.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.CustomViews.CustomDisablableWithoutMeasureViewPager;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Fragments.PantallaOjeoFragment;
import com.weldarel.dianary.Activity.Fragments.ResultsOjeoFragment;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Activity.Utils.Tomelo;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.OtherCazadorMarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EstadisticasCompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingHuntResultsService;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.SyncOngoingEventOnServerWorker;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OjeoActivity extends BaseActivity {

    private static String TAG = "OjeoActivity";

    /**
     * Intent extra key. When it is true, onCreate removes it from the intent and opens the
     * desplazamientos screen once, before the user sees the pager.
     */
    public static final String FIRST_TIME_OPENED = "first_time_opened";


        /**
         * Read from the "CACERIAID" extra with a default of 0. It keys every stored lookup here:
         * basic data, results, participants, locations and markers. Every screen this activity
         * launches receives it.
         */
        private long caceriaId;
        private long cotoId;
        private String cotoName;
        private long manchaId;
        private long tipoCaceriaId;
        private long paisId;

        private EventoFuturo eventoFuturo;

        /**
         * Taken from the stored profile in onCreate. It is passed to Tomelo so it can choose how
         * pantallas are assigned to each ojeo.
         */
        private boolean tomeloNoClasico;

        /**
         * Scrolling is disabled in initComponents, so pages change only through the back and
         * forward handlers, which call setCurrentItem after checking the current page's data.
         */
        private CustomDisablableWithoutMeasureViewPager viewPager;
        private AppCompatImageButton forwardBtn;

        private List<AmigoCazador> amigosCazador;
        private OjeoDatosBasicos ojeoDatosBasicos;

        /**
         * Holds one fragment per ojeo; list index i is pager position i. The results page sits one
         * position past the end, at numeroOjeos, and is not in this list.
         */
        private ArrayList<PantallaOjeoFragment> pantallaOjeoFragments;

        private ResultsOjeoFragment resultsOjeoFragment;

        private AppCompatImageButton backBtn;
        private AppCompatImageButton contadoresBtn;
        private AppCompatImageButton mapBtn;
        private AppCompatImageButton chatBtn;
        private AppCompatImageButton desplazamientoBtn;
        private Button finishBtn;


    /**
     * Sized [numeroOjeos][numeroPuestos] in initComponents. setOjeoResultsByOjeo replaces whole
     * rows. onPause persists it and onResume replaces it with the stored copy when one exists.
     */
    private int[][] ojeoResults;
    /**
     * Sized [numeroOjeos][4]. It follows the same row replacement and save/restore cycle as
     * ojeoResults.
     */
    private int[][] ojeoPersonalResults;

    /**
     * Read from the basic data. It selects whether each ojeo page gets every pantalla for that
     * ojeo or only this user's single pantalla.
     */
    private boolean cazadorAsGestor;


    private Controlador controlador;

    private PerfilCazador perfilCazador;
    private boolean firstTimeOpened;
    /**
     * Refreshed from the stored basic data on every onResume. mapBtn sends its negation as the
     * FIRSTSTART extra.
     */
    private boolean alreadyOpenedMaps;
    private DataManager dataManager;


    /**
     * Shown just before MapsActivity starts. It stays up until the next onResume of this activity
     * dismisses it.
     */
    private ProgressDialog loadingMapDialog;

    private CurrentEventDbHelper currentEventDB;


    /**
     * Wires the counters, map, desplazamientos, chat and finish buttons. It must run after
     * onCreate has assigned those button fields, because it dereferences each one.
     */
    private void configButtons() {
        contadoresBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent contadoresIntent = new Intent(OjeoActivity.this, ContadoresActivity.class);
                contadoresIntent.putExtra("CACERIAID", caceriaId);
                contadoresIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(contadoresIntent);
            }
        });

        mapBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // No code after this line dismisses the dialog. Only the onResume that follows the
                // return from the maps screen does.
                loadingMapDialog = CustomProgressDialog.show(OjeoActivity.this, "", OjeoActivity.this.getString(R.string.dialog_cargando_general), true);

                Intent openMapsIntent = new Intent(OjeoActivity.this, MapsActivity.class);
                openMapsIntent.putExtra("ON_HUNTING_OJEO", true);
                openMapsIntent.putExtra("CACERIAID", caceriaId);
                openMapsIntent.putExtra("TIPOCACERIAID", tipoCaceriaId);
                openMapsIntent.putExtra("PAISID", paisId);
                openMapsIntent.putExtra(MapsActivity.COTO_ID, cotoId);
                openMapsIntent.putExtra(MapsActivity.MANCHA_ID, manchaId);
                openMapsIntent.putExtra("STARTEVENT", false);
                openMapsIntent.putExtra("FIRSTSTART", !alreadyOpenedMaps);

                // The flag is persisted before the maps screen opens. The next onResume then reads
                // alreadyOpenedMaps as true, so every later open sends FIRSTSTART false.
                ojeoDatosBasicos.setAlreadyOpenedMaps(true);
                dataManager.persistirDatosBasicosOjeo(OjeoActivity.this, caceriaId, ojeoDatosBasicos);

                openMapsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(openMapsIntent);
            }
        });

        desplazamientoBtn.setOnClickListener(v -> openDesplazamientos(v));

        chatBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Checks connectivity first. Without it, the message fetch is not attempted.
                if (!controlador.isOnlineAndServerUp(OjeoActivity.this)) {
                    Toasty.noInternetConnection(OjeoActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }

                final PerfilCazador myCurrentPerfilCazador = controlador.getDataManager().recuperarPerfilCazador(OjeoActivity.this);
                // Chat needs a public profile. A null profile is treated as not public.
                if (myCurrentPerfilCazador == null || !myCurrentPerfilCazador.isUserShare()){
                    Toasty.noPublicProfile(OjeoActivity.this, R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
                    return;
                }

                final ProgressDialog progressDialog = CustomProgressDialog.show(OjeoActivity.this, "", OjeoActivity.this.getString(R.string.dialog_cargando_general), true);
                if(!OjeoActivity.this.isFinishing()) {
                    progressDialog.show();
                }
                // Counts only messages that were not sent by this user and are unread. Example: of
                // 5 messages, 2 sent by the user and 3 received with 1 already read, the count is
                // 2.
                controlador.getListaMensajes(myCurrentPerfilCazador.getCazadorId(), OjeoActivity.this, new MensajesCallback() {
                    @Override
                    public void onMensajesRecibidos(List<Mensaje> mensajes) {
                        int numMensajes = 0;

                        for(Mensaje m:mensajes){
                            //Mirar si tenemos nuevos mensajes
                            if(!m.isCazadorEmisor() && !m.isLeido()){
                                numMensajes++;
                            }
                        }

                        // The unread count is stored on the profile and persisted before the
                        // conversations screen opens.
                        myCurrentPerfilCazador.setNumMensajes(numMensajes);
                        controlador.persistirPerfilCazador(OjeoActivity.this,myCurrentPerfilCazador);

                        //Go to ConversacionesActivity
                        Intent conversacionesMsgsIntent = new Intent(OjeoActivity.this, ConversacionesActivity.class);
                        conversacionesMsgsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        OjeoActivity.this.startActivity(conversacionesMsgsIntent);

                        // Dismisses only a dialog that is showing while the activity is not
                        // finishing, so no dialog is dismissed on a window that is going away. The
                        // same guard is used wherever a dialog is closed in this class.
                        Dialog d = progressDialog;
                        if(d != null && d.isShowing()) {
                            if(!OjeoActivity.this.isFinishing()) {
                                d.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Dialog d = progressDialog;
                        if(d != null && d.isShowing()) {
                            if(!OjeoActivity.this.isFinishing()) {
                                d.dismiss();
                            }
                        }

                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });
            }
        });

        finishBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v){
                // Asks for confirmation first. Accept runs finishOjeoActivity, which dismisses
                // this dialog itself. Cancel only closes the dialog.
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(OjeoActivity.this, OjeoActivity.this.getString(R.string.dialog_confirm_stop_on_hunting),
                        R.drawable.stop_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, true);
                customAlertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v1) {
                        finishOjeoActivity(customAlertDialog);
                    }
                });

                customAlertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v1) {
                        Dialog d = customAlertDialog;
                        if(d != null && d.isShowing()) {
                            if(!OjeoActivity.this.isFinishing()) {
                                d.dismiss();
                            }
                        }
                    }
                });

                if(!OjeoActivity.this.isFinishing()) {
                    customAlertDialog.show();
                }
            }
        });
    }

    /**
     * The steps run in this order: stop the event service, close the confirmation dialog, show a
     * loading dialog, unset vibration mode, build the last known position from the route, queue
     * the sync work, then clean up and navigate. It is reached from the finish button and from the
     * forced stop dialog in onResume.
     */
    private void finishOjeoActivity(final CustomAlertDialog customAlertDialog) {
        //Stop the event in progress
        Intent intentForeground = new Intent(this, EventInProgressService.class);
        intentForeground.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.stopForeground");
        ServiceUtil.startService(this, intentForeground, true);

        Dialog d = customAlertDialog;
        if(d != null && d.isShowing()) {
            if(!isFinishing()) {
                d.dismiss();
            }
        }

        final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);

        //Modo vibracion
        GlobalCustomUtil.unsetVibrationMode(this, (AudioManager) getSystemService(Context.AUDIO_SERVICE), controlador);

        // These stay null, and the time stays 0, when the route is null or empty or its last entry
        // is null. The JSON then carries no coordinates and a date at the epoch.
        String latitud = null;
        String longitud = null;
        long lastLocationTime = 0;

        Location lastLocation = null;
        List<Location> route = getRouteLocations();

        if(route != null && !route.isEmpty()){
            // getRouteLocations has already sorted the list with Location's natural ordering, so
            // the last element is the last one in that order.
            lastLocation = route.get(route.size() - 1);
            if(lastLocation != null){
                latitud = String.valueOf(lastLocation.getLatitude());
                longitud = String.valueOf(lastLocation.getLongitude());
                lastLocationTime = lastLocation.getTimestamp();
            }
        }

        EventoEnCursoJSON eventoEnCursoJSON = new EventoEnCursoJSON();
        // The event type 1L matches the type used for the location, marker and eventoFuturo
        // lookups in this class.
        eventoEnCursoJSON.setTipoEventoId(1L);
        eventoEnCursoJSON.setEventoId(caceriaId);
        eventoEnCursoJSON.setCotoId(cotoId);
        eventoEnCursoJSON.setCoordenadasLatitud(latitud);
        eventoEnCursoJSON.setCoordenadasLongitud(longitud);
        eventoEnCursoJSON.setUltimaPosicionTime(new Date(lastLocationTime));

        WorkManager workManager = WorkManager.getInstance(activity);
        if(workManager != null){
            OneTimeWorkRequest oneTimeWorkRequest = SyncOngoingEventOnServerWorker.getOneTimeWorkRequest(this, eventoEnCursoJSON, false, true);
            if(oneTimeWorkRequest != null){
                // Uses the same unique work name and APPEND policy as onResume. This request is
                // chained after any sync still pending under that name, so the start and stop
                // updates run in sequence.
                workManager.beginUniqueWork("SYNC_ONGOING_EVENT_ON_SERVER_WORKER", ExistingWorkPolicy.APPEND, oneTimeWorkRequest).enqueue();
            }
        }

        goToCaceriaResultsExpensesPreActivity(progressDialog);
    }

    /**
     * Returns 0 when no desplazamientos list is stored. Otherwise it unboxes the entry at index
     * currentOjeo, so the list must hold an entry for each ojeo index that is requested.
     */
    private int getDesplazamientos(int currentOjeo) {
        if (ojeoDatosBasicos.getDesplazamientos() == null) {
            return 0;
        }

        return ojeoDatosBasicos.getDesplazamientos().get(currentOjeo);
    }

    /**
     * Returns null when the helper is unavailable. Otherwise it returns the stored locations for
     * event type 1L and this caceriaId, sorted in place when there are any.
     */
    private List<Location> getRouteLocations() {
        List<Location> result = null;
        LocationsDbHelper locationsDB = LocationsDbHelper.getInstance(this);
        if (locationsDB != null) {
            result = locationsDB.getLocations(this, 1L, caceriaId);
            if (result != null && !result.isEmpty()) {
                Collections.sort(result);
            }
        }
        return result;
    }

    /**
     * Closes the loading dialog, then clears the coto's sharing data. Marker removal in Firebase
     * depends on each marker's otherCazadorMarkerId. It then clears local copies of other users'
     * markers, removes this device's Firebase position for the coto, and finally replaces this
     * activity with the results pre-activity.
     */
    private void goToCaceriaResultsExpensesPreActivity(ProgressDialog progressDialog) {
        Dialog d = progressDialog;
        if (d != null && d.isShowing()) {
            if (!isFinishing()) {
                d.dismiss();
            }
        }

        DataManager dm = controlador.getDataManager();
        EstadisticasCompartirCazadores currentEstadisticas = dm.recuperarEstadisticasCompartirCazadores(this, cotoId);
        if(currentEstadisticas == null){
            currentEstadisticas = new EstadisticasCompartirCazadores(cotoId);
        }
        // The statistics are cleared and persisted even when they were just created, so a stored
        // empty entry always exists for the coto afterwards.
        currentEstadisticas.clearEstadisticasCompartirCazadores();
        dm.persistirEstadisticasCompartirCazadores(this, currentEstadisticas);
        dm.eliminarCurrentCompartirCazadoresGrupoCodigo(this);


        MarkersDbHelper mdb = MarkersDbHelper.getInstance(this);
        if(mdb != null) {
            ArrayList<Marker> markers = mdb.getMarkersByEventId(this, 1L, caceriaId);
            if (markers != null && !markers.isEmpty()) {
                for (Marker marker : markers) {
                    // Only markers that carry an otherCazadorMarkerId trigger a remote removal.
                    // Markers without one are left alone here.
                    if (marker.getOtherCazadorMarkerId() != null) {
                        DianaryFirebaseDatabaseUtil.removeOtherCazadorMarker(marker.getOtherCazadorMarkerId(), cotoId);
                    }
                }
            }
        }

        OtherCazadorMarkersDbHelper otherCazadorMarkersDB = OtherCazadorMarkersDbHelper.getInstance(this);
        if (otherCazadorMarkersDB != null) {
            otherCazadorMarkersDB.cleanOtherCazadorMarkers(this);
        }


        // A null id means no position is stored for this coto, so there is nothing to remove
        // remotely.
        String foregroundPositionId = dm.getDianaryFirebaseDatabasePositionId(this, cotoId);
        if (foregroundPositionId != null) {
            DianaryFirebaseDatabaseUtil.removePosition(getApplicationContext(), foregroundPositionId, cotoId);
        }

        //Go to CaceriaResultsExpensesPreActivity
        Intent resultsExpensesPreActivity = new Intent(this, CaceriaResultsPreActivity.class);
        // NEW_TASK with CLEAR_TOP is added first, and REORDER_TO_FRONT is or'ed in below. The
        // intent carries all three flags.
        resultsExpensesPreActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultsExpensesPreActivity.putExtra("CACERIAID", caceriaId);
        resultsExpensesPreActivity.putExtra("TIPOCACERIAID", tipoCaceriaId);
        resultsExpensesPreActivity.putExtra("PAISID", paisId);
        resultsExpensesPreActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(resultsExpensesPreActivity);

        // Finishing here means Back from the results screen does not return to this finished ojeo.
        finish();
    }

    private void openDesplazamientos(View v) {
        Intent openDesplazamientos = new Intent(this, OjeoDesplazamientosActivity.class);
        openDesplazamientos.putExtra("CACERIAID", caceriaId);
        openDesplazamientos.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(openDesplazamientos);
    }

    /**
     * Sends the startForeground action only while EventInProgressService.RUNNING is false, so the
     * service is not started twice. It always sends the play action afterwards. Both intents read
     * eventoFuturo.getLugar(), so eventoFuturo must be loaded before onResume calls this.
     */
    private void startServicePlayOrResume() {
        if (!EventInProgressService.RUNNING) {
            final Intent intentForeground = new Intent(this, EventInProgressService.class);
            intentForeground.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.startForeground");
            intentForeground.putExtra("CACERIAID", caceriaId);
            intentForeground.putExtra("TIPOCACERIAID", tipoCaceriaId);
            intentForeground.putExtra(MapsActivity.COTO_ID, cotoId);
            intentForeground.putExtra("COTO", eventoFuturo.getLugar());

            ServiceUtil.startService(this, intentForeground, true);
        }

        Intent intentPlay = new Intent(this, EventInProgressService.class);
        intentPlay.putExtra("CACERIAID", caceriaId);
        intentPlay.putExtra("TIPOCACERIAID", tipoCaceriaId);
        intentPlay.putExtra(MapsActivity.COTO_ID, cotoId);
        intentPlay.putExtra("COTO", eventoFuturo.getLugar());
        intentPlay.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.play");

        ServiceUtil.startService(this, intentPlay, true);
    }


    public List<AmigoCazador> getAmigosCazador() {
        return amigosCazador;
    }

    /**
     * Returns null when no hunted species is stored in the basic data.
     */
    public String getNameOfHuntedSpecie() {
        return ojeoDatosBasicos.getEspecieCazada() != null ? ojeoDatosBasicos.getEspecieCazada().getNombre() : null;
    }

    public int getNumberOfOjeos() {
        return ojeoDatosBasicos.getNumeroOjeos();
    }

    public int getNumberOfPuestos() {
        return ojeoDatosBasicos.getNumeroPuestos();
    }

    /**
     * Sums getTotalCollected over the fragments before positionFragment, excluding the page
     * itself. Example: position 2 adds pages 0 and 1. On the results page, position equals
     * numeroOjeos, so every ojeo page is summed.
     */
    public int getOverallTotalCollected(int positionFragment) {
        int result = 0;
        for (int i = 0; i < positionFragment; i++) {
            PantallaOjeoFragment f = pantallaOjeoFragments.get(i);
            result += f.getTotalCollected();
        }
        return result;
    }

    /**
     * Needs dataManager and caceriaId set first. It must also run before the adapter is created,
     * because the adapter's count and items read ojeoDatosBasicos and the fragment list built
     * here.
     */
    private void initComponents() {
        viewPager = (CustomDisablableWithoutMeasureViewPager) findViewById(R.id.viewPager);
        viewPager.disableScroll(true);

        ojeoDatosBasicos = dataManager.recuperarDatosBasicosOjeo(this, caceriaId);
        amigosCazador = dataManager.recuperarParticipantesCaceria(this, caceriaId);

        cazadorAsGestor = ojeoDatosBasicos.isCazadorAsGestor();

        pantallaOjeoFragments = new ArrayList<>();
        for (int i = 0; i < ojeoDatosBasicos.getNumeroOjeos(); i++) {

            PantallaOjeoFragment pantallaOjeoFragment = new PantallaOjeoFragment();
            Bundle args = new Bundle();
            args.putInt(PantallaOjeoFragment.INDEX, i);

            if(cazadorAsGestor){
                // Tomelo takes 1-based numbers, hence i+1 for the ojeo. A gestor page receives an
                // array of pantallas for that ojeo.
                int[] pantallas = Tomelo.getPantallasByOjeo(ojeoDatosBasicos.getNumeroPuestos(), ojeoDatosBasicos.getNumeroOjeos(), i+1, tomeloNoClasico);
                args.putIntArray(PantallaOjeoFragment.INDEXES_PANTALLAS, pantallas);
            }
            else{
                // A non-gestor page receives only the pantalla for this user's own position,
                // passed as getIndexCazador() + 1 alongside the 1-based ojeo number.
                int pantallaCazador = Tomelo.getPantallaByOjeo(ojeoDatosBasicos.getNumeroPuestos(), ojeoDatosBasicos.getNumeroOjeos(), ojeoDatosBasicos.getIndexCazador() + 1, i + 1, tomeloNoClasico);
                args.putInt(PantallaOjeoFragment.INDEX_PANTALLA, pantallaCazador);
            }

            args.putBoolean(PantallaOjeoFragment.CAZADOR_AS_GESTOR, cazadorAsGestor);
            pantallaOjeoFragment.setArguments(args);

            pantallaOjeoFragments.add(pantallaOjeoFragment);
        }

        resultsOjeoFragment = new ResultsOjeoFragment();

        // Fresh zero-filled matrices. The runnable posted from onResume replaces them with stored
        // copies whenever those exist.
        ojeoResults = new int[ojeoDatosBasicos.getNumeroOjeos()][ojeoDatosBasicos.getNumeroPuestos()];
        ojeoPersonalResults = new int[ojeoDatosBasicos.getNumeroOjeos()][4];
    }

    /**
     * Stores the caller's array as the row itself, with no copy here. Later changes to that array
     * show up in the matrix that onPause persists.
     */
    public void setOjeoPersonalResultsByOjeo(int currentOjeo, int[] ojeoPersonalResultsByOjeo) {
        ojeoPersonalResults[currentOjeo] = ojeoPersonalResultsByOjeo;
    }

    public void setOjeoResultsByOjeo(int currentOjeo, int[] ojeoResultsByOjeo) {
        ojeoResults[currentOjeo] = ojeoResultsByOjeo;
    }

    /**
     * Syncs the toolbar and the page shown with the matrices. It fires on page changes and is also
     * called directly from onResume, because ViewPager does not report the initial page.
     */
    private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions below the fragment count are ojeo pages. They show the navigation and tool
            // buttons and hide the finish button.
            if (position < pantallaOjeoFragments.size()) {
                contadoresBtn.setVisibility(View.VISIBLE);
                mapBtn.setVisibility(View.VISIBLE);
                chatBtn.setVisibility(View.VISIBLE);
                forwardBtn.setVisibility(View.VISIBLE);
                desplazamientoBtn.setVisibility(View.VISIBLE);
                finishBtn.setVisibility(View.GONE);

                PantallaOjeoFragment f = pantallaOjeoFragments.get(position);
                // The data push is bracketed by setSettingData(true) and setSettingData(false).
                // The page gets the running total of earlier pages, its own result rows, this
                // user's index and its desplazamientos.
                f.setSettingData(true);
                f.setData(getOverallTotalCollected(position), ojeoResults[position], ojeoPersonalResults[position], ojeoDatosBasicos.getIndexCazador(), getDesplazamientos(position));
                f.notifyCollectedValuesChanged();
                f.setSettingData(false);
            } else {
                // On the results page every tool button and forward are hidden, and only the
                // finish button is shown.
                contadoresBtn.setVisibility(View.GONE);
                mapBtn.setVisibility(View.GONE);
                chatBtn.setVisibility(View.GONE);
                forwardBtn.setVisibility(View.GONE);
                desplazamientoBtn.setVisibility(View.GONE);
                finishBtn.setVisibility(View.VISIBLE);

                // Passes the total of all ojeo pages and the result matrix run through
                // Tomelo.trasponerArray, using the puestos and ojeos counts.
                resultsOjeoFragment.setData(getOverallTotalCollected(position), Tomelo.trasponerArray(ojeoDatosBasicos.getNumeroPuestos(), ojeoDatosBasicos.getNumeroOjeos(), ojeoResults));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ojeo);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        Intent intent = getIntent();
        // Missing extras become 0. The check below treats a 0 caceria, tipo or pais id as an
        // intent error.
        caceriaId = intent.getLongExtra("CACERIAID", 0);
        tipoCaceriaId = intent.getLongExtra("TIPOCACERIAID", 0);
        cotoId = intent.getLongExtra(MapsActivity.COTO_ID, 0);
        cotoName = intent.getStringExtra(MapsActivity.COTO_NAME);
        manchaId = intent.getLongExtra(MapsActivity.MANCHA_ID, 0);
        paisId = intent.getLongExtra("PAISID", 0);

        this.controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        this.activity = this;
        this.perfilCazador = dataManager.recuperarPerfilCazador(this);

        currentEventDB = CurrentEventDbHelper.getInstance(this);

        if(TextoUtil.isTextoValido(cotoName)) {
            setActivityTitle(getString(R.string.input_ojeo_title_coto, cotoName));
        } else {
            setActivityTitle(getString(R.string.input_ojeo_title));
        }

        if(caceriaId == 0 || tipoCaceriaId == 0 || paisId == 0){
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("FATAL ERROR GETTING INTENT"));
            finish();
        }

        eventoFuturo = dataManager.recuperarEventoFuturo(this, 1L, tipoCaceriaId, caceriaId);
        // Dereferences the stored profile, so a profile must already be stored when this activity
        // opens.
        tomeloNoClasico = perfilCazador.isTomeloNoClasico();

        // Falls back to the mobile copy of the future event when the first lookup finds none.
        // startServicePlayOrResume later reads its place.
        if(eventoFuturo == null){
            eventoFuturo = controlador.getDataManager().recuperarEventoFuturoMobile(this, 1L, tipoCaceriaId, caceriaId);
        }

        initComponents();

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(mSectionsPagerAdapter);

        viewPager.addOnPageChangeListener(onPageChangeListener);

        contadoresBtn = (AppCompatImageButton) findViewById(R.id.counters_btn);
        mapBtn = (AppCompatImageButton) findViewById(R.id.map_btn);
        chatBtn = (AppCompatImageButton) findViewById(R.id.chat_btn);
        desplazamientoBtn = (AppCompatImageButton) findViewById(R.id.desplazamiento_btn);
        forwardBtn = (AppCompatImageButton) findViewById(R.id.forward);
        finishBtn = (Button) findViewById(R.id.finish_ojeo);

        this.backBtn = (AppCompatImageButton) findViewById(R.id.back);
        this.backBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // && binds tighter than ||. The move is allowed when the current page is the
                // results page (index > 0 and ≥ fragment count), or when the current ojeo page's
                // data is valid. Short-circuit evaluation keeps get() from being called on the
                // results index. Example: with 3 ojeos on page 3, the left side is true and the
                // pager moves to 2.
                if (viewPager.getCurrentItem() > 0 && viewPager.getCurrentItem() >= pantallaOjeoFragments.size() || pantallaOjeoFragments.get(viewPager.getCurrentItem()).checkValidData()) {
                    // The last adapter position is the results page, which has no entry in the
                    // fragment list, so setSettingData is skipped there.
                    if (viewPager.getCurrentItem() != viewPager.getAdapter().getCount() - 1) {
                        pantallaOjeoFragments.get(viewPager.getCurrentItem()).setSettingData(true);
                    }

                    // On page 0 this asks for position -1, which ViewPager clamps to 0, so the
                    // page does not change.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });

        this.forwardBtn.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The first test always holds for a current position. Moving forward depends on
                // checkValidData of the current ojeo page. The forward button is hidden on the
                // results page, so get() stays within the list.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() && pantallaOjeoFragments.get(viewPager.getCurrentItem()).checkValidData()) {
                    pantallaOjeoFragments.get(viewPager.getCurrentItem()).setSettingData(true);

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        configButtons();

        firstTimeOpened = intent.getBooleanExtra(FIRST_TIME_OPENED, false);

        if (firstTimeOpened) {
            // Removes the extra from this intent so later reads of getIntent() no longer see it as
            // a first open.
            intent.removeExtra(FIRST_TIME_OPENED);
            openDesplazamientos(null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        dataManager.persistirOjeoResults(this, caceriaId, ojeoResults);
        dataManager.persistirOjeoPersonalResults(this, caceriaId, ojeoPersonalResults);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (loadingMapDialog != null && loadingMapDialog.isShowing()) {
            if(!isFinishing()) {
                loadingMapDialog.dismiss();
            }
        }

        ojeoDatosBasicos = dataManager.recuperarDatosBasicosOjeo(this, caceriaId);
        alreadyOpenedMaps = ojeoDatosBasicos.isAlreadyOpenedMaps();

        // Posting to the pager runs the restore and page refresh on the next turn of the UI queue,
        // after the pending pager work queued in onCreate.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int[][] savedOjeoResults = dataManager.recuperarOjeoResults(OjeoActivity.this, caceriaId);
                // A null result means nothing is stored yet, so the zero matrices from
                // initComponents are kept.
                if (savedOjeoResults != null) {
                    ojeoResults = savedOjeoResults;
                }

                int[][] savedOjeoPersonalResults = dataManager.recuperarOjeoPersonalResults(OjeoActivity.this, caceriaId);
                if (savedOjeoPersonalResults != null) {
                    ojeoPersonalResults = savedOjeoPersonalResults;
                }

                onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        });

        //EVENTO EN CURSO
        if(currentEventDB == null){
            currentEventDB = CurrentEventDbHelper.getInstance(this);
        }

        CurrentEvent currentEvent = null;
        EventoEnCursoJSON eventoEnCursoJSON = null;
        if(currentEventDB != null) {
            currentEvent = currentEventDB.getCurrentEventRecording(this);
            if (currentEvent == null) {
                // No recording exists yet, so a new one is created with the current time in the
                // app's time zone. Only this path builds the JSON that triggers the start sync
                // below.
                currentEvent = new CurrentEvent(3, 1L, tipoCaceriaId, caceriaId, cotoId, Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis(), 0);

                eventoEnCursoJSON = new EventoEnCursoJSON();
                eventoEnCursoJSON.setTipoEventoId(currentEvent.getTipoEventoId());
                eventoEnCursoJSON.setSubtipoEventoId(currentEvent.getSubtipoEventoId());
                eventoEnCursoJSON.setEventoId(currentEvent.getEventoId());
                eventoEnCursoJSON.setCotoId(currentEvent.getCotoId());
                eventoEnCursoJSON.setFechaDesde(new Date(currentEvent.getStartTime()));
            }
            else{
                // An existing recording keeps its start time and only gets state 3, so the one-day
                // check below measures from the original start.
                currentEvent.setState(3);
            }

            //Always set and save, even if currentEvent was not null
            controlador.setCurrentEventRecording(currentEvent);
            currentEventDB.saveCurrentEvent(this, currentEvent);
        }

        // Stops the waiting service's foreground state only when its SHOWING flag is set.
        if (WaitingHuntResultsService.SHOWING) {
            Intent intentWaiting = new Intent(this, WaitingHuntResultsService.class);
            intentWaiting.setAction(WaitingHuntResultsService.STOPFOREGROUND_ACTION);
            ServiceUtil.startService(this, intentWaiting, false);
        }

        startServicePlayOrResume();

        if(currentEvent != null){

            // Queues the start sync only for a recording created in this call. Later resumes do
            // not send it again.
            if(eventoEnCursoJSON != null){
                WorkManager workManager = WorkManager.getInstance(activity);
                if(workManager != null){
                    OneTimeWorkRequest oneTimeWorkRequest = SyncOngoingEventOnServerWorker.getOneTimeWorkRequest(this, eventoEnCursoJSON, true, false);
                    if(oneTimeWorkRequest != null){
                        workManager.beginUniqueWork("SYNC_ONGOING_EVENT_ON_SERVER_WORKER", ExistingWorkPolicy.APPEND, oneTimeWorkRequest).enqueue();
                    }
                }
            }

            // When the recording started more than a day ago by GlobalCustomUtil's check, the user
            // is shown a dialog whose only button finishes the ojeo.
            final boolean moreThanOneDay = GlobalCustomUtil.checkStartTimeMoreThanOneDayNow(currentEvent.getStartTime());
            if(moreThanOneDay){
                final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, getString(R.string.dialog_force_stop_on_hunting_text),
                        R.drawable.stop_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, false, false,
                        getString(R.string.dialog_force_stop_btn_txt), null);
                // Not cancelable, so the dialog can only be left through its button, which runs
                // finishOjeoActivity.
                customAlertDialog.setCancelable(false);
                customAlertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v1) {
                        finishOjeoActivity(customAlertDialog);
                    }
                });

                if(!isFinishing()) {
                    customAlertDialog.show();
                }
            }
        }
    }

    /**
     * Serves numeroOjeos + 1 pages: one ojeo fragment per position from the prebuilt list, then
     * the results fragment at position numeroOjeos. Positions past that are outside getCount and
     * return null. The pages have no titles.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position < ojeoDatosBasicos.getNumeroOjeos()) {
                return pantallaOjeoFragments.get(position);
            } else if (position == ojeoDatosBasicos.getNumeroOjeos()) {
                return resultsOjeoFragment;
            }

            return null;
        }

        @Override
        public int getCount() {
            return ojeoDatosBasicos.getNumeroOjeos() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
