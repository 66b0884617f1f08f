package com.weldarel.dianary;

import static com.weldarel.dianary.CotosTest.addCoto;
import static com.weldarel.dianary.CotosTest.backTo;
import static com.weldarel.dianary.CotosTest.mapOf;
import static com.weldarel.dianary.CotosTest.openCotos;
import static com.weldarel.dianary.CotosTest.options;
import static com.weldarel.dianary.CotosTest.reloadProfile;
import static com.weldarel.dianary.CotosTest.tap;
import static com.weldarel.dianary.CotosTest.verify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.workers.SendBoundariesWorker;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import androidx.work.WorkManager;

import standin.backend.BackendStandIn;

/** Job 23: the boundary of a coto drawn on its map, point by point, and a marker put on that map. */
public class MapaCotoTest extends AppTest {

    @Test
    public void boundaryDrawnOnTheMapIsKept() {
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        verify(home, email);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        reloadProfile();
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, map.getPolylines().isEmpty() ? map.getPolygons().get(0).getPoints().size() : map.getPolylines().get(0).getPoints().size());

        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(cotos, pre);
        Context ctx = RuntimeEnvironment.getApplication();
        Coto coto = Controlador.getInstance().getDataManager().recuperarCotoFavoritosCazador(ctx, cotoId);
        assertTrue(coto.isHasLinde());
        assertTrue(coto.getLinde().contains("38.78"));
    }

    @Test
    public void markerPutWhileDrawingIsShownWhenTheMapOpensAgain() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        HuntSteps.validatedWifi(app);
        verify(home, email);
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
        // A long press marks a stand where the hunter stands (its next fix).
        LatLng stand = new LatLng(38.775, -4.835);
        map.performMapLongClick(new LatLng(38.7, -4.7));
        slm.simulateLocation(HuntSteps.fix(stand.latitude, stand.longitude, System.currentTimeMillis()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(map, stand));
        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(cotos, pre);

        // The sync's boundary step sends the boundary and its marker.
        WorkManager.getInstance(app).enqueue(SendBoundariesWorker.getOneTimeWorkRequest(app));
        waitUntil("the send", () -> {
            try {
                return WorkManager.getInstance(app).getWorkInfosByTag("SEND_BOUNDARIES").get().get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonObject sent = ApiManagerTest.stored(email, "marcadormobile").get(0);
        assertEquals(cotoId, sent.get("cotoId").getAsLong());
        assertEquals("38.775000", sent.get("coordenadasLatitud").getAsString());

        // The hunter walks away; the coto's map opened again (its boundary option) shows the marker the server keeps.
        slm.simulateLocation(HuntSteps.fix(38.9, -4.6, System.currentTimeMillis()));
        cotos.finish();
        CotosActivity again = openCotos(home);
        tap(options(again).findViewById(R.id.lay_dialog_boundary));
        MapsCotosPreActivity see = next(again, MapsCotosPreActivity.class);
        waitUntil("the markers kept", () -> !MarcadoresAntiguosDbHelper.getInstance(app).getMarcadoresAntiguosByCotoId(app, cotoId).isEmpty());
        GoogleMap reopened = mapOf(next(see, MapsActivity.class));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(reopened, stand));

        // Managing the coto's markers needs the Verde plan: refused on the free plan.
        tap(options(again).findViewById(R.id.lay_dialog_gestionar_marcadores));
        assertEquals(again.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
    }

    private static boolean shows(GoogleMap map, LatLng at) {
        return map.getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - at.latitude) < 1e-6
                && Math.abs(m.getPosition().longitude - at.longitude) < 1e-6);
    }
}
