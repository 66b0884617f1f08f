package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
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


import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.ExperienciasActivity;
import com.weldarel.dianary.Activity.FinishCaceriaActivity;
import com.weldarel.dianary.Activity.FinishObservacionActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;

import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.DatosCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.EditCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.NewEventPasadoActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/** The steps of a hunt as the hunter takes them (start from the home, record, walk), shared by the hunt screens' tests. */
public abstract class HuntSteps extends AppTest {
    static final String PW = "Secreta.123";
    static final double LAT = 40.4168, LON = -3.7038;

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The accept or cancel button of the CustomAlertDialog shown last. */
    static void tapDialog(String button) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View b = d.findViewById(d.getContext().getResources().getIdentifier(button, "id", d.getContext().getPackageName()));
        assertNotNull(button, b);
        tap(b);
    }

    static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(700);
        l.setAccuracy(4f);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Hands the intents the screens started for EventInProgressService to it, as Android would. */
    static void deliverServices(Application app, ServiceController<EventInProgressService> service) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (EventInProgressService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
    }

    /**
     * Types a coto name as the user does. The field's search (a server query the filter waits for) runs, as on
     * Android, on a worker thread: Robolectric would run it on the main thread, where the server's answer (posted to
     * the main thread) could never arrive.
     */
    static void typeCoto(AutoCompleteTextView field, String name) {
        field.setText(name, false);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        Handler main = new Handler(Looper.getMainLooper());
        boolean[] done = new boolean[1];
        new Thread(() -> filter.filter(name, count -> main.post(() -> {
            field.onFilterComplete(count);
            done[0] = true;
        }))).start();
        waitUntil("the coto search", () -> done[0]);
    }

    /**
     * The phone as the recording needs it: location granted, GPS and network providers on with a first fix.
     */
    static ShadowLocationManager phone(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        slm.simulateLocation(fix(LAT, LON, System.currentTimeMillis()));
        return slm;
    }

    /** Android reports the Wi-Fi connected and validated (it reaches the Internet), as WorkManager's network constraint asks. */
    static void validatedWifi(Context app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), wifi);
        }
    }

    /** From the home's add button, "start a hunt" on a new coto, of the given kind (index in tipo_caceria), up to the live map. */
    static MapsActivity startHunt(NewHomeActivity home, String coto, int modalidad) throws ReflectiveOperationException {
        return next(pressStart(home, coto, modalidad), MapsActivity.class);
    }

    /** From the home's add button, "start a hunt" on a new coto, of the given kind, up to its start pressed; gives the start screen. */
    static NewEventEmpezarEventoActivity pressStart(NewHomeActivity home, String coto, int modalidad) throws ReflectiveOperationException {
        return pressStart(home, R.id.radioButtonEmpezarCaceria, R.id.hunt_type_spinner, coto, modalidad);
    }

    /** The same for the event of the radio button (a hunt or a sighting), its kind picked on the spinner given. */
    static NewEventEmpezarEventoActivity pressStart(NewHomeActivity home, int evento, int tipo, String coto, int modalidad) throws ReflectiveOperationException {
        Field add = NewHomeActivity.class.getDeclaredField("btnAdd");
        add.setAccessible(true);
        tap((View) add.get(home));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(evento).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));

        NewEventEmpezarEventoActivity empezar = next(nuevo, NewEventEmpezarEventoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        typeCoto((AutoCompleteTextView) empezar.findViewById(R.id.coto_autocomplete), coto);
        ((Spinner) empezar.findViewById(tipo)).setSelection(modalidad);
        shadowOf(Looper.getMainLooper()).idle();
        View start = empezar.findViewById(R.id.start_evento_btn);
        assertTrue(start.isEnabled());
        tap(start);
        // battery optimisation left on: its dialog's cancel, then the location explanation's accept
        tapDialog("btn_dialog_texto_generico_cancelar");
        tapDialog("btn_dialog_texto_generico_aceptar");
        return empezar;
    }

    /** The recording service, given what the map asked of it. */
    static ServiceController<EventInProgressService> recording(Application app) {
        ServiceController<EventInProgressService> service = Robolectric.buildService(EventInProgressService.class).create();
        deliverServices(app, service);
        return service;
    }

    /**
     * A hunt recorded live from the home on a coto, of a kind: a marker put with a long press where the hunter stands,
     * then finished with no results; the home that the finish goes back to, once the sync it starts has sent the hunt to
     * the server.
     */
    static NewHomeActivity recordHunt(NewHomeActivity home, String email, String coto, int modalidad) throws ReflectiveOperationException {
        return record(home, email, coto, modalidad, false);
    }

    /** A sighting of a kind recorded the same way. */
    static NewHomeActivity recordSighting(NewHomeActivity home, String email, String coto, int tipo) throws ReflectiveOperationException {
        return record(home, email, coto, tipo, true);
    }

    private static NewHomeActivity record(NewHomeActivity home, String email, String coto, int modalidad, boolean sighting) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        validatedWifi(app);
        int sent = BACKEND.stored(email, "eventopasadomobile").size();
        MapsActivity maps = next(sighting ? pressStart(home, R.id.radioButtonEmpezarObservacion, R.id.sighting_type_spinner, coto, modalidad)
                : pressStart(home, coto, modalidad), MapsActivity.class);
        ServiceController<EventInProgressService> service = recording(app);
        walk(slm, 2);
        CotosTest.mapOf(maps).performMapLongClick(new LatLng(LAT, LON));
        slm.simulateLocation(fix(LAT + 0.003, LON, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        Class<? extends Activity> results = sighting ? ObservacionResultsPreActivity.class : CaceriaResultsPreActivity.class;
        Class<? extends Activity> finish = sighting ? FinishObservacionActivity.class : FinishCaceriaActivity.class;
        Activity pre = finishToResults(maps, app, service, results);
        tap(pre.findViewById(R.id.button3));
        Activity fin = next(pre, finish);
        tap(fin.findViewById(sighting ? R.id.end_observacion_btn : R.id.end_caceria_btn));
        NewHomeActivity shown = next(fin, NewHomeActivity.class);
        // Home clears the screens above it: the results screen ends, as Android ends it (a next hunt's results screen
        // reads the setup flag that it leaves).
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(pre);
        android.callActivityOnStop(pre);
        android.callActivityOnDestroy(pre);
        waitUntil("the event on the server", () -> BACKEND.stored(email, "eventopasadomobile").size() > sent);
        return shown;
    }

    /** The live hunt finished from its map (confirmed), up to its results screen, the recording service told. */
    static CaceriaResultsPreActivity finishToResults(MapsActivity maps, Application app, ServiceController<EventInProgressService> service) {
        return finishToResults(maps, app, service, CaceriaResultsPreActivity.class);
    }

    private static <A extends Activity> A finishToResults(MapsActivity maps, Application app, ServiceController<EventInProgressService> service, Class<A> results) {
        tap(maps.findViewById(R.id.finish_event_btn));
        tapDialog("btn_dialog_texto_generico_aceptar");
        A pre = next(maps, results);
        deliverServices(app, service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return pre;
    }

    /**
     * A past hunt entered on the diary tab's hunts list as EventoPasadoTest enters one: on a day from 00:00 to 00:30, of
     * a kind, on a coto of the user's (typed text); its personal results if given (seen, shots, retrieved), then as many
     * hunters as are in its hand if given; saved.
     */
    static NewHomeActivity enterHunt(NewHomeActivity home, Calendar day, int modalidad, String coto, int... pieces) {
        CaceriasPasadasActivity lista = EventoPasadoTest.hunts(home);
        tap(lista.findViewById(R.id.simple_list_add));
        NewEventPasadoActivity form = next(lista, NewEventPasadoActivity.class);
        EventoPasadoTest.day(form.findViewById(R.id.holder_evento_pasado_fecha), day);
        EventoPasadoTest.time(form.findViewById(R.id.holder_evento_pasado_hora_inicio), 0, 0);
        EventoPasadoTest.time(form.findViewById(R.id.holder_evento_pasado_hora_fin), 0, 30);
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(modalidad);
        shadowOf(Looper.getMainLooper()).idle();
        EventoPasadoTest.pick(form.findViewById(R.id.holder_coto_nombreAC), coto);
        CotosTest.dropQueuedSearch(form.findViewById(R.id.holder_coto_localidadAC));
        tap(form.findViewById(R.id.new_event_evento_pasado_btn));
        EditCaceriaPasadaActivity edit = next(form, EditCaceriaPasadaActivity.class);
        EventoPasadoTest.loaded();
        if (pieces.length > 0) EventoPasadoTest.results(edit, pieces[0], pieces[1], pieces[2]);
        if (pieces.length > 3) {
            tap(edit.findViewById(R.id.botonDatosCaceria));
            DatosCaceriaPasadaActivity datos = next(edit, DatosCaceriaPasadaActivity.class);
            ((EditText) datos.findViewById(R.id.holder_datos_caceria_num_cazadores)).setText(String.valueOf(pieces[3]));
            ((EditText) datos.findViewById(R.id.holder_datos_caceria_tamanio_mano)).setText(String.valueOf(pieces[3]));
            datos.onBackPressed();
        }
        return EventoPasadoTest.save(edit);
    }

    /**
     * The hunter walks north, one fix a minute, each half a minute into its minute (the recording checks at the minute
     * whether a fix came, and, none having come, registers its location listeners again from its own thread, which can
     * miss a fix given at that moment).
     */
    static void walk(ShadowLocationManager slm, int fixes) {
        for (int i = 1; i <= fixes; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            slm.simulateLocation(fix(LAT + i * 0.001, LON, System.currentTimeMillis() + i * 60000L));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
    }

}
