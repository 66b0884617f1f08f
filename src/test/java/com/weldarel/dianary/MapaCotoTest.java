package com.weldarel.dianary;

import static com.weldarel.dianary.CotosTest.addCoto;
import static com.weldarel.dianary.CotosTest.backTo;
import static com.weldarel.dianary.CotosTest.mapOf;
import static com.weldarel.dianary.CotosTest.openCotos;
import static com.weldarel.dianary.CotosTest.options;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.weldarel.dianary.Activity.ARCore.LocationScene;
import com.weldarel.dianary.Activity.AddManchaActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.EditMarkerActivity;
import com.weldarel.dianary.Activity.GestionarMarcadoresActivity;
import com.weldarel.dianary.Activity.ManchasActivity;
import com.weldarel.dianary.Activity.MapDrawSettingsActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.ARActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * Job 23: the boundary of a coto drawn on its map, point by point, and markers put on that map, opened from it to be
 * changed or removed, and shown by the coto's AR view.
 */
public class MapaCotoTest extends GestorScreens {

    @Test
    public void boundaryDrawnOnTheMapIsKept() {
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        home = verify(home, email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        CotosActivity cotos = openCotos(home);
        addCoto(cotos, "El Robledal");
        long cotoId = ApiManagerTest.stored(email, "cotomobile").get(0).get("cotoId").getAsLong();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Boundary, then "draw it" in the question that follows.
        tap(options(cotos).findViewById(R.id.lay_dialog_boundary));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        MapsCotosPreActivity pre = next(cotos, MapsCotosPreActivity.class);
        MapsActivity maps = next(pre, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        map.performMapClick(new LatLng(38.770, -4.840));
        map.performMapClick(new LatLng(38.780, -4.840));
        map.performMapClick(new LatLng(38.780, -4.820));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, map.getPolylines().isEmpty() ? map.getPolygons().get(0).getPoints().size() : map.getPolylines().get(0).getPoints().size());

        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(cotos, pre);
        Context ctx = RuntimeEnvironment.getApplication();
        Coto coto = Controlador.getInstance().getDataManager().recuperarCotoFavoritosCazador(ctx, cotoId);
        assertTrue(coto.isHasLinde());
        assertTrue(coto.getLinde().contains("38.78"));
    }

    /**
     * Two markers put while drawing (each by a long press, where the hunter stands: its next fix): one opened from the
     * map and changed, the other removed; the one kept is sent with the boundary, shown when the coto's map opens
     * again, and held with the boundary by the coto's AR view, on a phone whose camera is allowed when that view asks.
     */
    @Test
    public void markersPutWhileDrawingAreEditedSentAndShownAgainAndInAr() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        String email = newEmail();
        NewHomeActivity home = verify(CotosTest.home(email), email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        CotosActivity cotos = openCotos(home);
        addCoto(cotos, "El Robledal");
        long cotoId = ApiManagerTest.stored(email, "cotomobile").get(0).get("cotoId").getAsLong();

        tap(options(cotos).findViewById(R.id.lay_dialog_boundary));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        MapsCotosPreActivity pre = next(cotos, MapsCotosPreActivity.class);
        MapsActivity maps = next(pre, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        map.performMapClick(new LatLng(38.770, -4.840));
        map.performMapClick(new LatLng(38.780, -4.840));
        map.performMapClick(new LatLng(38.780, -4.820));
        LatLng stand = new LatLng(38.775, -4.835), other = new LatLng(38.776, -4.830);
        for (LatLng at : new LatLng[]{stand, other}) {
            map.performMapLongClick(new LatLng(38.7, -4.7));
            slm.simulateLocation(HuntSteps.fix(at.latitude, at.longitude, System.currentTimeMillis()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, markersAt(map, at).size());
        }

        // The stand becomes a pond ("Agua y alimento", its second kind) with a note; the other one is removed.
        map.performMarkerClick(markersAt(map, stand).get(0));
        EditMarkerActivity edit = next(maps, EditMarkerActivity.class);
        pick(edit.findViewById(R.id.markers_spinner_category), 2);
        pick(edit.findViewById(R.id.markers_spinner), 1);
        ((EditText) edit.findViewById(R.id.markers_description)).setText("Charca del arroyo");
        tap(edit.findViewById(R.id.edit_marker_btn));
        returnResult(edit, maps);
        assertEquals("Charca del arroyo", markersAt(map, stand).get(0).getTitle());
        map.performMarkerClick(markersAt(map, other).get(0));
        EditMarkerActivity removal = next(maps, EditMarkerActivity.class);
        tap(removal.findViewById(R.id.remove_marker_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        returnResult(removal, maps);
        assertTrue(markersAt(map, other).isEmpty());
        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(cotos, pre);

        // The Wi-Fi validated, WorkManager runs the sync that the home after the verification started; its schedule
        // sync, due as none has run, sends the boundary and the marker kept.
        HuntSteps.validatedWifi(app);
        waitUntil("the boundary sent", () -> ApiManagerTest.stored(email, "cotomobile").stream()
                .anyMatch(o -> o.has("linde") && o.get("cotoId").getAsLong() == cotoId && o.get("linde").getAsString().contains("38.78")));
        waitUntil("the sync's end", () -> !Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning());
        List<JsonObject> sent = ApiManagerTest.stored(email, "marcadormobile");
        assertEquals(1, sent.size());
        assertEquals(cotoId, sent.get(0).get("cotoId").getAsLong());
        assertEquals("38.775000", sent.get(0).get("coordenadasLatitud").getAsString());
        assertEquals(22, sent.get(0).get("tipoMarcadorId").getAsLong());
        assertEquals("Charca del arroyo", sent.get(0).get("observaciones").getAsString());

        // The coto's map opened again (its boundary option) shows the marker the server keeps; its AR view holds the
        // boundary's three points and the marker.
        cotos.finish();
        CotosActivity again = openCotos(home);
        tap(options(again).findViewById(R.id.lay_dialog_boundary));
        MapsCotosPreActivity see = next(again, MapsCotosPreActivity.class);
        waitUntil("the markers kept", () -> !MarcadoresAntiguosDbHelper.getInstance(app).getMarcadoresAntiguosByCotoId(app, cotoId).isEmpty());
        MapsActivity coto = next(see, MapsActivity.class);
        GoogleMap reopened = mapOf(coto);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, markersAt(reopened, stand).size());
        tap(coto.findViewById(R.id.fab_ar_mode));
        ARActivity ar = next(coto, ARActivity.class);
        // The camera was never allowed: the view asks for it; allowed, the session starts when the view resumes.
        String[] asked = shadowOf(ar).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        shadowOf(app).grantPermissions(asked);
        shownAgain(ar);
        Field scene = ARActivity.class.getDeclaredField("locationScene");
        scene.setAccessible(true);
        waitUntil("the AR layers", () -> {
            try {
                LocationScene s = (LocationScene) scene.get(ar);
                return s != null && s.mLocationBoundary.size() == 3 && s.mLocationMarkers.size() == 1;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // Managing the coto's markers needs the Verde plan: refused on the free plan.
        tap(options(again).findViewById(R.id.lay_dialog_gestionar_marcadores));
        assertEquals(again.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A mancha's area with a marker, then the coto's boundary with another, each where the hunter stands, drawn before
     * one sync: the sync that the home started sends the area, and each marker once; the coto's map opened again shows
     * the coto's marker, and the mancha's once its draw settings show manchas' markers (an option the coto's map offers).
     */
    @Test
    public void markerAndAreaDrawnBeforeOneSyncBothSentAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        String email = newEmail();
        NewHomeActivity home = HeatmapTest.dehesa(email);
        CotosActivity cotos = openCotos(home);
        long cotoId = ApiManagerTest.stored(email, "cotomobile").get(0).get("cotoId").getAsLong();
        // A mancha, its area drawn on its map; then the coto's boundary; a marker put while drawing each.
        tap(options(cotos).findViewById(R.id.lay_dialog_manchas));
        ManchasActivity manchas = next(cotos, ManchasActivity.class);
        tap(CotosTest.find(manchas.getWindow().getDecorView(), FloatingActionButton.class));
        AddManchaActivity addMancha = next(manchas, AddManchaActivity.class);
        ((EditText) addMancha.findViewById(R.id.holder_mancha_nombre)).setText("La Umbría");
        tap(addMancha.findViewById(R.id.add_mancha_btn));
        backTo(manchas, addMancha);
        tap(CotosTest.row(manchas.findViewById(R.id.lvMancha), 0).findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_area));
        drawn(manchas, slm, IN_AREA);
        manchas.finish();
        tap(options(cotos).findViewById(R.id.lay_dialog_boundary));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        drawn(cotos, slm, STAND);

        // The Wi-Fi validated, the sync that the home started sends them: the area, and each marker once, which the
        // coto's map opened again shows.
        HuntSteps.validatedWifi(app);
        waitUntil("the area sent", () -> ApiManagerTest.stored(email, "cotomobile").stream().anyMatch(o -> o.has("area") && o.get("area").getAsString().contains("38.78")));
        waitUntil("the sync's end", () -> !Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning());
        List<JsonObject> sent = ApiManagerTest.stored(email, "marcadormobile");
        assertEquals(List.of("38.775000", "38.776000"), sent.stream().map(o -> o.get("coordenadasLatitud").getAsString()).sorted()
                .collect(java.util.stream.Collectors.toList()));

        cotos.finish();
        CotosActivity again = openCotos(home);
        tap(options(again).findViewById(R.id.lay_dialog_boundary));
        MapsCotosPreActivity see = next(again, MapsCotosPreActivity.class);
        waitUntil("the markers kept", () -> !MarcadoresAntiguosDbHelper.getInstance(app).getMarcadoresAntiguosByCotoId(app, cotoId).isEmpty());
        MapsActivity coto = next(see, MapsActivity.class);
        GoogleMap reopened = mapOf(coto);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, markersAt(reopened, STAND).size());
        // The mancha's marker is not while the map's draw settings read "manchas' markers: No"; set to show them, it is.
        assertTrue(markersAt(reopened, IN_AREA).isEmpty());
        tap(coto.findViewById(R.id.fab_config));
        MapDrawSettingsActivity settings = next(coto, MapDrawSettingsActivity.class);
        assertTrue(settings.findViewById(R.id.radioButtonManchasYes).isEnabled());
        settings.findViewById(R.id.radioButtonManchasYes).performClick();
        settings.onBackPressed();
        backTo(coto, settings);
        shownAgain(coto);
        assertEquals(1, markersAt(reopened, IN_AREA).size());
    }

    /**
     * A coto whose marker the server keeps: "Gestionar marcadores" in its options is offered, the marker switched off
     * there ("Desactivar"), and the screen opened again counts it, none of them active; the coto's map draws it only
     * once its draw settings show switched-off markers.
     */
    @Test
    public void markerSwitchedOffInGestionarMarcadoresIsOffWhenReopened() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        String email = newEmail();
        NewHomeActivity home = HeatmapTest.dehesa(email);
        CotosActivity cotos = openCotos(home);
        long cotoId = ApiManagerTest.stored(email, "cotomobile").get(0).get("cotoId").getAsLong();
        tap(options(cotos).findViewById(R.id.lay_dialog_boundary));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        drawn(cotos, slm, STAND);
        HuntSteps.validatedWifi(app);
        waitUntil("the marker sent", () -> !ApiManagerTest.stored(email, "marcadormobile").isEmpty());
        waitUntil("the sync's end", () -> !Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning());
        cotos.finish();

        CotosActivity again = openCotos(home);
        View gestionar = options(again).findViewById(R.id.lay_dialog_gestionar_marcadores);
        assertTrue(gestionar.isEnabled());
        tap(gestionar);
        GestionarMarcadoresActivity screen = next(again, GestionarMarcadoresActivity.class);
        assertEquals("1", ((TextView) screen.findViewById(R.id.txt_gestionar_marcadores_numero_activos)).getText().toString());
        screen.findViewById(R.id.radioButtonGestionarMarcadoresDesactivar).performClick();
        tap(screen.findViewById(R.id.gestionar_marcadores_btn));
        waitUntil("the change saved", screen::isFinishing);
        assertEquals(again.getString(R.string.ok_coto_gestionar_marcadores_toast), ShadowToast.getTextOfLatestToast());

        tap(options(again).findViewById(R.id.lay_dialog_gestionar_marcadores));
        GestionarMarcadoresActivity reopened = next(again, GestionarMarcadoresActivity.class);
        assertEquals("1", ((TextView) reopened.findViewById(R.id.txt_gestionar_marcadores_numero_total)).getText().toString());
        assertEquals("-", ((TextView) reopened.findViewById(R.id.txt_gestionar_marcadores_numero_activos)).getText().toString());

        // The coto's map opened again doesn't draw it, its draw settings hiding switched-off markers; set to show them, it does.
        reopened.finish();
        tap(options(again).findViewById(R.id.lay_dialog_boundary));
        MapsCotosPreActivity see = next(again, MapsCotosPreActivity.class);
        waitUntil("the marker kept off", () -> MarcadoresAntiguosDbHelper.getInstance(app).getMarcadoresAntiguosByCotoId(app, cotoId).stream().anyMatch(MarcadorAntiguo::isDesactivado));
        MapsActivity coto = next(see, MapsActivity.class);
        GoogleMap map = mapOf(coto);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(markersAt(map, STAND).isEmpty());
        tap(coto.findViewById(R.id.fab_config));
        MapDrawSettingsActivity settings = next(coto, MapDrawSettingsActivity.class);
        settings.findViewById(R.id.radioButtonDesactivadosYes).performClick();
        settings.onBackPressed();
        backTo(coto, settings);
        shownAgain(coto);
        assertEquals(1, markersAt(map, STAND).size());
    }

    /**
     * The coto's boundary, sent by the sync, deleted on its map (its delete button, then "Borrar" in the question): the
     * next sync, the one a hunt's finish starts within the hour, deletes it on the server too, and ends; the coto's
     * boundary option then offers to draw one again, on a map with none.
     */
    @Test
    public void boundaryDeletedOnTheMapIsDeletedByTheNextSync() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        String email = newEmail();
        NewHomeActivity home = HeatmapTest.dehesa(email);
        CotosActivity cotos = openCotos(home);
        long cotoId = ApiManagerTest.stored(email, "cotomobile").get(0).get("cotoId").getAsLong();
        tap(options(cotos).findViewById(R.id.lay_dialog_boundary));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        drawn(cotos, slm, STAND);
        HuntSteps.validatedWifi(app);
        waitUntil("the boundary sent", () -> ApiManagerTest.stored(email, "cotomobile").stream().anyMatch(o -> o.has("linde") && o.get("cotoId").getAsLong() == cotoId));
        waitUntil("the sync's end", () -> !Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning());
        cotos.finish();

        // The coto's map opened again (its boundary option) shows the boundary; its delete button, then "Borrar".
        CotosActivity again = openCotos(home);
        tap(options(again).findViewById(R.id.lay_dialog_boundary));
        MapsCotosPreActivity see = next(again, MapsCotosPreActivity.class);
        MapsActivity coto = next(see, MapsActivity.class);
        GoogleMap map = mapOf(coto);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getPolygons().size());
        tap(coto.findViewById(R.id.btn_delete_linde_area));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        assertTrue(map.getPolygons().isEmpty());
        coto.onBackPressed();
        backTo(see, coto);
        backTo(again, see);
        again.finish();

        // A hunt on the coto finished: the sync that its finish starts sends it, deletes the boundary on the server, and
        // ends; the boundary option then asks how to add one, and "draw it" opens a map with none.
        home = HuntSteps.recordHunt(home, email, "La Dehesa", 1);
        waitUntil("the sync's end", () -> !Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning());
        assertTrue(ApiManagerTest.stored(email, "cotomobile").stream().noneMatch(o -> o.has("linde")));
        CotosActivity after = openCotos(home);
        tap(options(after).findViewById(R.id.lay_dialog_boundary));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        GoogleMap drawing = mapOf(next(next(after, MapsCotosPreActivity.class), MapsActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawing.getPolygons().isEmpty() && drawing.getPolylines().isEmpty());
    }

    private static final LatLng STAND = new LatLng(38.775, -4.835), IN_AREA = new LatLng(38.776, -4.830);

    /** The map that {@code from} opened to draw: three points tapped and a marker put where the phone stands, at {@code at}. */
    private static void drawn(Activity from, ShadowLocationManager phone, LatLng at) {
        MapsCotosPreActivity pre = next(from, MapsCotosPreActivity.class);
        MapsActivity maps = next(pre, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        map.performMapClick(new LatLng(38.770, -4.840));
        map.performMapClick(new LatLng(38.780, -4.840));
        map.performMapClick(new LatLng(38.780, -4.820));
        map.performMapLongClick(new LatLng(38.7, -4.7));
        phone.simulateLocation(HuntSteps.fix(at.latitude, at.longitude, System.currentTimeMillis()));
        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(from, pre);
    }

    private static List<com.google.android.gms.maps.model.Marker> markersAt(GoogleMap map, LatLng at) {
        return map.getMarkers().stream().filter(m -> Math.abs(m.getPosition().latitude - at.latitude) < 1e-6
                && Math.abs(m.getPosition().longitude - at.longitude) < 1e-6).collect(java.util.stream.Collectors.toList());
    }
}
