package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.EditMarkerActivity;
import com.weldarel.dianary.Activity.ExperienciasActivity;
import com.weldarel.dianary.Activity.FinishCaceriaActivity;

import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;
import com.weldarel.dianary.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.Duration;

/** Job 10: a hunt started from the home, recorded with its GPS track, finished and its results sent. */
public class GrabarCaceriaTest extends HuntSteps {
    /** Spinners select as on a phone (GestorScreens.realSpinners): a marker's screen sets its kind while it is made. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void huntStartedRecordedFinishedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email); // the app sends a verified hunter's events
        validatedWifi(app);

        MapsActivity maps = startHunt(home, "Coto de la Dehesa", 1);
        ServiceController<EventInProgressService> service = recording(app);
        assertTrue(EventInProgressService.RUNNING);
        walk(slm, 3);
        long caceriaId = maps.getIntent().getLongExtra("CACERIAID", 0);
        waitUntil("the track", () -> LocationsDbHelper.getInstance(app).getLocations(app, 1L, caceriaId).size() >= 2);

        // Blood tracking: its button marks the shot animal where the hunter stands (the next fix) and the recording
        // follows the trail; removing that marker ends the tracking.
        tap(maps.findViewById(R.id.fab_especifico_modalidad));
        slm.simulateLocation(fix(LAT + 0.003, LON, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        deliverServices(app, service);
        assertTrue(EventInProgressService.isBloodModeOn());
        GoogleMap map = CotosTest.mapOf(maps);
        Marker shot = map.getMarkers().stream().filter(m -> Math.abs(m.getPosition().latitude - (LAT + 0.003)) < 1e-6).findFirst().get();
        map.performMarkerClick(shot);
        EditMarkerActivity edit = next(maps, EditMarkerActivity.class);
        tap(edit.findViewById(R.id.remove_marker_btn));
        tapDialog("btn_dialog_texto_generico_aceptar");
        GestorScreens.returnResult(edit, maps);
        assertFalse(map.getMarkers().contains(shot));
        deliverServices(app, service);
        assertFalse(EventInProgressService.isBloodModeOn());

        CaceriaResultsPreActivity pre = finishToResults(maps, app, service);
        assertFalse(EventInProgressService.RUNNING);

        tap(pre.findViewById(R.id.botonCronicasAnecdotas));
        ExperienciasActivity experiencias = next(pre, ExperienciasActivity.class);
        ((EditText) experiencias.findViewById(R.id.cronicasEditText)).setText("Dos perdices al amanecer");
        tap(experiencias.findViewById(R.id.return_results_btn));
        tap(pre.findViewById(R.id.button3));
        FinishCaceriaActivity fin = next(pre, FinishCaceriaActivity.class);
        // The walk in the hunter's unit: kilometres (a profile with no measuring system chosen is European).
        String distancia = ((TextView) fin.findViewById(R.id.distance_pie_txt)).getText().toString();
        assertTrue(distancia, distancia.endsWith(" km") && !distancia.startsWith("0.00"));
        tap(fin.findViewById(R.id.end_caceria_btn));

        assertSame(home, next(fin, NewHomeActivity.class)); // back on the home the hunt started from, which sends the hunt
        waitUntil("the event on the server", () -> BACKEND.stored(email, "eventopasadomobile").toString().contains("Dos perdices al amanecer"));
        JsonObject evento = JsonParser.parseString(BACKEND.stored(email, "eventopasadomobile").toString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Dos perdices al amanecer", evento.get("cronicaText").getAsString());

        // The hunt's detail, from the diary's list, shows the walk in kilometres too.
        CaceriasPasadasActivity lista = EventoPasadoTest.hunts(home);
        RecyclerView rows = lista.findViewById(R.id.simple_list_recycler);
        waitUntil("the past hunts", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals(lista.getString(R.string.calendario_cacerias) + " (1)", lista.getTitle().toString());
        tap(CotosTest.row(rows, 0).findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_caceria_pasada_detalle));
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        String recorrida = ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_pie)).getText().toString();
        assertTrue(recorrida, recorrida.endsWith(" km"));
        NumberFormat number = NumberFormat.getNumberInstance();
        assertEquals(number.parse(distancia.replace(" km", "")).doubleValue(), number.parse(recorrida.replace(" km", "")).doubleValue(), 0.01);
    }

    /** A hunt started from a coto's options is on that coto, though another coto whose name holds its name is found first. */
    @Test
    public void huntStartedFromACotosOptionsIsOnThatCoto() throws Exception {
        phone(RuntimeEnvironment.getApplication());
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Los Llanos Altos");
        ChecklistTest.coto(home, "Los Llanos");
        CotosActivity cotos = CotosTest.openCotos(home);
        RecyclerView lista = cotos.findViewById(R.id.lvCoto);
        int i = "Los Llanos".equals(((TextView) CotosTest.row(lista, 0).findViewById(R.id.txt_coto_nombre)).getText().toString()) ? 0 : 1;
        tap(CotosTest.row(lista, i).findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_empezar_caceria));
        NewEventEmpezarEventoActivity empezar = next(cotos, NewEventEmpezarEventoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The search that the screen's own setText of the name queued, run off the main thread as a phone runs it.
        AutoCompleteTextView campo = empezar.findViewById(R.id.coto_autocomplete);
        CotosTest.dropQueuedSearch(campo);
        Filter filter = ((Filterable) campo.getAdapter()).getFilter();
        boolean[] done = new boolean[1];
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> filter.filter("Los Llanos", count -> main.post(() -> {
            campo.onFilterComplete(count);
            done[0] = true;
        }))).start();
        waitUntil("the coto search", () -> done[0]);
        assertEquals(2, campo.getAdapter().getCount());
        ((Spinner) empezar.findViewById(R.id.hunt_type_spinner)).setSelection(1);
        tap(empezar.findViewById(R.id.start_evento_btn));
        tapDialog("btn_dialog_texto_generico_cancelar");
        tapDialog("btn_dialog_texto_generico_aceptar");
        long llanos = ApiManagerTest.stored(email, "cotomobile").stream().filter(c -> c.get("nombre").getAsString().equals("Los Llanos")).findFirst().get().get("cotoId").getAsLong();
        assertEquals(llanos, next(empezar, MapsActivity.class).getIntent().getLongExtra(MapsActivity.COTO_ID, 0));
    }

    /**
     * A hunt finished while the home's sync runs, past its send step, is sent by the sync that the home's
     * return starts (it replaces the one going), and the Diario lists it.
     */
    @Test
    public void huntFinishedWhileTheSyncRunsIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        MapsActivity maps = startHunt(home, "Coto del Monte", 1);
        ServiceController<EventInProgressService> service = recording(app);
        walk(slm, 2);
        CaceriaResultsPreActivity pre = finishToResults(maps, app, service);
        tap(pre.findViewById(R.id.button3));
        FinishCaceriaActivity fin = next(pre, FinishCaceriaActivity.class);
        validatedWifi(app); // WorkManager now runs the sync that the verified home started
        waitUntil("the sync's send step", () -> SyncWorkersTest.finished("SEND_EVENTS"));
        assertTrue(Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning()); // the finish falls inside the run
        tap(fin.findViewById(R.id.end_caceria_btn));
        assertSame(home, next(fin, NewHomeActivity.class));
        waitUntil("the hunt on the server", () -> BACKEND.stored(email, "eventopasadomobile").size() == 1);
        RecyclerView rows = EventoPasadoTest.hunts(home).findViewById(R.id.simple_list_recycler);
        waitUntil("the hunt in the Diario", () -> rows.getAdapter().getItemCount() == 1);
    }

    /**
     * A hunt whose end is tapped as the running sync's send step starts (its schedule sync has taken up the finish's
     * ask and queued the send) reaches the server and the Diario: the home's return replaces that run before it sends,
     * and the replacing run finds the ask back, though the sync before it sent within the hour.
     */
    @Test
    public void huntFinishedAsTheSendStepStartsIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        validatedWifi(app);
        NewHomeActivity home = loginToHome(email, PW);
        SyncWorkersTest.syncDone();
        home = verify(home, email);
        SyncWorkersTest.syncDone(); // the verified home's sync sends: nothing more is due for an hour but what is asked
        unvalidatedWifi(app);
        home = relogin(home, PW); // the login's sync waits for the network
        MapsActivity maps = startHunt(home, "Coto del Pinar", 1);
        ServiceController<EventInProgressService> service = recording(app);
        walk(slm, 2);
        CaceriaResultsPreActivity pre = finishToResults(maps, app, service);
        tap(pre.findViewById(R.id.button3));
        FinishCaceriaActivity fin = next(pre, FinishCaceriaActivity.class);
        validatedWifi(app);
        DianaryWorkerController workers = Controlador.getInstance().getDianaryWorkerController();
        waitUntil("the login's sync", workers::isDianaryWorkerRunning);
        DataManager dm = Controlador.getInstance().getDataManager();
        tap(fin.findViewById(R.id.end_caceria_btn)); // during the sync's basic-data step
        waitUntil("the sync's send step taking up the finish's ask", () -> !dm.getScheduleSyncServicesRequiredSync(app));
        assertSame(home, next(fin, NewHomeActivity.class));
        // WorkManager answers in order, so it has taken the replacing start's cancels before the main thread (which
        // starts its workers) runs again: the send step stops before it sends, as the start cancels it on a phone.
        SyncWorkersTest.work(DianaryWorkerController.WORKER_SEND_EVENTS_TAG);
        waitUntil("the hunt on the server", () -> BACKEND.stored(email, "eventopasadomobile").size() == 1);
        RecyclerView rows = EventoPasadoTest.hunts(home).findViewById(R.id.simple_list_recycler);
        waitUntil("the hunt in the Diario", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Coto del Pinar", ((TextView) CotosTest.row(rows, 0).findViewById(R.id.txt_caceria_pasada_lugar)).getText().toString());
    }

    /**
     * A hunt still recording, a marker on its map with a picture picked for it, closed from the start of another hunt
     * (its "current event detected" accepted): the finish sends the marker, then its picture, which the server ties to
     * the marker it made.
     */
    @Test
    public void huntClosedFromANewStartSendsItsMarkersPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        validatedWifi(app);
        MapsActivity maps = startHunt(home, "Coto del Valle", 1);
        recording(app);
        walk(slm, 2);
        GoogleMap map = CotosTest.mapOf(maps);
        map.performMapLongClick(new LatLng(LAT, LON));
        slm.simulateLocation(fix(LAT + 0.003, LON, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        Marker puesto = map.getMarkers().stream().filter(m -> Math.abs(m.getPosition().latitude - (LAT + 0.003)) < 1e-6).findFirst().get();
        map.performMarkerClick(puesto);
        EditMarkerActivity edit = next(maps, EditMarkerActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(DocumentacionTest.Scans.class, DocumentacionTest.Scans.AUTHORITY);
        tap(edit.findViewById(R.id.add_photo_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_document_btn));
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        Uri foto = Uri.parse("content://" + DocumentacionTest.Scans.AUTHORITY + "/puesto.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(foto, () -> new ByteArrayInputStream(png.toByteArray()));
        DocumentacionTest.storage(edit);
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(foto));
        waitUntil("the picture added", () -> ((RecyclerView) edit.findViewById(R.id.lvPhotos)).getAdapter().getItemCount() == 1);
        edit.onBackPressed();
        GestorScreens.returnResult(edit, maps);

        // The home's add button, "start a hunt": the hunt still recording is found, and closed.
        Field add = NewHomeActivity.class.getDeclaredField("btnAdd");
        add.setAccessible(true);
        tap((View) add.get(home));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonEmpezarCaceria).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        next(nuevo, NewEventEmpezarEventoActivity.class);
        tapDialog("btn_dialog_texto_generico_aceptar");
        waitUntil("the picture on the server", () -> !ApiManagerTest.stored(email, "filemobile").isEmpty());
        JsonObject picture = ApiManagerTest.stored(email, "filemobile").get(0);
        JsonObject marker = ApiManagerTest.stored(email, "eventoencursomobile").stream()
                .filter(o -> o.has("markerId") && o.get("markerId").getAsLong() == picture.get("markerId").getAsLong()).findFirst().get();
        assertTrue(marker.get("marcadorId").getAsLong() != 0);
        assertEquals(marker.get("marcadorId").getAsLong(), picture.get("marcadorId").getAsLong());
    }

    /** Android reports the Wi-Fi connected but not validated (not known to reach the Internet): WorkManager holds network work back. */
    private static void unvalidatedWifi(Context app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), wifi);
        }
    }
}
