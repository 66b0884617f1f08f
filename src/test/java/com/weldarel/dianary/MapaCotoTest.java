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
import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendStandIn;

/** Job 23: the boundary of a coto drawn on its map, point by point. */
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
}
