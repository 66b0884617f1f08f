/*
 * Drives one Robolectric scenario from a verified home on the VERDE plan to a coto whose map has
 * been fetched for offline use. A coto is added, a three-point boundary is drawn on its map, and
 * the offline download is confirmed from the coto's options. The test then waits on the
 * WorkManager job tagged MANUAL_DOWNLOAD_TILES through workState and this file's own waitUntil.
 * Three results are read back: the MapTiles row stored for the coto, the monthly tile count on the
 * server profile, and the label on the coto's list row. The boundary is drawn before the download
 * is asked for, and freshWorkManager runs before the test so the job is enqueued into the
 * WorkManager it starts.
 */
package com.weldarel.dianary;

import static com.weldarel.dianary.CotosTest.addCoto;
import static com.weldarel.dianary.CotosTest.backTo;
import static com.weldarel.dianary.CotosTest.mapOf;
import static com.weldarel.dianary.CotosTest.openCotos;
import static com.weldarel.dianary.CotosTest.options;
import static com.weldarel.dianary.CotosTest.row;
import static com.weldarel.dianary.CotosTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Managers.DBHelpers.MapTilesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MapTiles;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendStandIn;

/** Job 23: a coto's map downloaded for offline use from its options, on the Verde plan. */
public class MapaOfflineTest extends AppTest {

    @Test
    public void cotoMapTakenOffline() {
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        // The plan is set before verify and before any screen the test opens afterwards.
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        home = verify(home, email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        CotosActivity cotos = openCotos(home);
        addCoto(cotos, "El Robledal");
        // The coto's server id comes from the first cotomobile record stored for this user, and it
        // is the key used later to look up the downloaded tiles.
        long cotoId = ApiManagerTest.stored(email, "cotomobile").get(0).get("cotoId").getAsLong();
        // Both location permissions are granted up front, before the map screens are reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The offline map needs a boundary: a small one drawn on the coto's map.
        tap(options(cotos).findViewById(R.id.lay_dialog_boundary));
        // Accepting the dialog leads through MapsCotosPreActivity to MapsActivity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        MapsCotosPreActivity pre = next(cotos, MapsCotosPreActivity.class);
        MapsActivity maps = next(pre, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        // The three clicks lie about five ten-thousandths of a degree apart, so they outline a
        // small triangle and keep the number of tiles to fetch across zooms 12 to 18 small.
        map.performMapClick(new LatLng(38.7700, -4.8400));
        map.performMapClick(new LatLng(38.7705, -4.8400));
        map.performMapClick(new LatLng(38.7705, -4.8395));
        // Drains the main looper so the click handlers have run before the finish button is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(cotos, pre);

        // Offline map, confirmed: its tiles (zooms 12 to 18) fetched and stored, the count sent to the profile.
        tap(options(cotos).findViewById(R.id.lay_dialog_descargar_mapa_offline));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        Context ctx = RuntimeEnvironment.getApplication();
        // A limit of 120 seconds is used because the worker pauses between tiles. If no work
        // carries the tag yet, workState throws and the wait fails at once instead of polling.
        waitUntil("the download's end", () -> workState() == androidx.work.WorkInfo.State.SUCCEEDED, 120);
        MapTiles tiles = MapTilesDbHelper.getInstance(ctx).getMapTilesByCotoId(ctx, cotoId);
        assertTrue(tiles.isDownloaded());
        // Zooms 12 through 18 are seven levels, each giving at least one tile, hence the lower
        // bound of 7.
        assertTrue(tiles.getNumeroTiles() >= 7);
        // Equality means the count stored on the device is exactly what the server profile records
        // as used this month.
        assertEquals(tiles.getNumeroTiles(), serverProfile().getTilesMensualesUtilizados());
        assertEquals(cotos.getString(R.string.cell_coto_mapa_offline),
                ((TextView) row(cotos.findViewById(R.id.lvCoto), 0).findViewById(R.id.txt_coto_mapa_offline)).getText().toString());
    }

    /**
     * Blocks on the future for the tagged WorkInfo list and reads the state of entry 0. Any
     * failure, including an empty list or an interrupted get, becomes an AssertionError.
     */
    private static androidx.work.WorkInfo.State workState() {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("MANUAL_DOWNLOAD_TILES").get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** As AppTest's, in steps of the half second the worker waits between tiles, for longer. */
    private static void waitUntil(String what, java.util.function.BooleanSupplier condition, int seconds) {
        // The deadline is in wall-clock milliseconds, and the long multiply keeps large second
        // counts from overflowing int; for example, 120 seconds gives 120000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The message includes the current work state, so a timeout shows whether the job was
            // still enqueued, running or had failed.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; work " + workState());
            // Each round moves Robolectric's simulated clock on 500 ms and runs the tasks that
            // fall due. The deadline uses real time, so the simulated time allowed depends on how
            // many rounds fit in the real limit.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    /** A fresh start of the app makes its WorkManager from DianaryApplication's configuration, on a validated Wi-Fi. */
    @Before
    public void freshWorkManager() throws ReflectiveOperationException {
        // This runs before the test, so the download job is enqueued into the WorkManager started
        // here.
        SyncWorkersTest.startWorkManager();
    }
}
