/*
 * Tests position sharing end to end through the app's screens, each test starting from a fresh
 * account made with newEmail. The shared helper shareWithNewCode switches sharing on and then
 * makes a code; the first test checks that code on screen and on the server, and the last test
 * enters it in the search form. The other two tests record a hunt with HuntSteps, which walks the
 * phone one step to a latitude of HuntSteps.LAT + 0.001. The tests then look for that value in the
 * Realtime Database, in the search screen's geo intent and on the friend's tracking screen.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddSharingOnRealTimeActivity;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.FinishCaceriaActivity;
import com.weldarel.dianary.Activity.LastPositionTrackingActivity;
import com.weldarel.dianary.Activity.SearchLastPositionCazadorActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.Locale;

import standin.backend.BackendStandIn;

/**
 * Job 31: sharing the last position switched on from the Social tab, and a new position code made and shown;
 * live sharing with a group opened from the map during a hunt, the hunter's next fix written to the Realtime Database;
 * the last position a sharing friend's hunt sent, found by their nick and code, and from the friends list.
 */
public class PosicionTest extends SocialScreens {
    /** Position sharing switched on with the Social tab's position options, then a new code made there; gives it. */
    private static String shareWithNewCode(NewHomeActivity home) {
        // The options dialog is opened twice: first to switch sharing on, then, once the stored
        // profile reports it on, to regenerate the code, so the code is made only after sharing
        // reads as on.
        tap(home.findViewById(R.id.btn_perfil_compartir_posicion_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_perfil_compartir_posicion_activar_desactivar));
        waitUntil("position sharing", () -> home.dataManager.recuperarPerfilCazador(home).isCompartirPosicion());
        tap(home.findViewById(R.id.btn_perfil_compartir_posicion_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_perfil_compartir_posicion_regenerar_codigo));
        // The code is read again from the stored profile once it is non-null, and the caller
        // compares it with the screen and the server.
        waitUntil("the position code", () -> home.dataManager.recuperarPerfilCazador(home).getCodigoUltimaPosicion() != null);
        return home.dataManager.recuperarPerfilCazador(home).getCodigoUltimaPosicion();
    }

    @Test
    public void sharingOnAndNewCodeShown() {
        NewHomeActivity home = socialHome(newEmail());
        String codigo = shareWithNewCode(home);
        assertEquals(codigo, ((TextView) home.findViewById(R.id.txt_perfil_compartir_posicion_codigo_codigo)).getText().toString());

        // The profile as the server holds it must agree with the phone: sharing on and the same
        // code.
        PerfilCazador servidor = serverProfile();
        assertTrue(servidor.isCompartirPosicion());
        assertEquals(codigo, servidor.getCodigoUltimaPosicion());
    }

    @Test
    public void liveSharingWithGroupFromHuntMapWritesPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        String email = newEmail();
        register(email, PW);
        // The account is put on the VERDE plan before the first login.
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        JsonObject grupo = new JsonObject();
        grupo.addProperty("claveId2", "{\"nombre\":\"Sociedad Los Robles\"}");
        // The group's id comes from the add command's reply and is later matched against the
        // stored join.
        long grupoId = command(email, "grupocazadormobile/add-grupo", grupo).get("grupoId").getAsLong();
        JsonObject coto = new JsonObject();
        // The coto is added on the server first, so that startHunt can pick it by its name.
        coto.addProperty("claveId2", "{\"nombre\":\"Coto de la Dehesa\",\"latitud\":\"40.4168\",\"longitud\":\"-3.7038\"}");
        command(email, "cotomobile/add-coto", coto);
        NewHomeActivity home = loginToHome(email, PW);
        HuntSteps.validatedWifi(app);
        MapsActivity maps = HuntSteps.startHunt(home, "Coto de la Dehesa", 1);
        ServiceController<EventInProgressService> service = HuntSteps.recording(app);

        // The map's info menu leads to the real-time option, and the confirmation opens the
        // add-sharing screen.
        tap(maps.findViewById(R.id.btn_menu_info));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.info_real_time_dialog_btn));
        confirm();
        AddSharingOnRealTimeActivity add = next(maps, AddSharingOnRealTimeActivity.class);
        add.findViewById(R.id.radioGroupAddSharingTipoGrupo).performClick();
        AutoCompleteTextView grupos = add.findViewById(R.id.add_sharing_grupo_cazador_autocomplete);
        // The adapter must hold exactly the one group added above before the drop-down is shown.
        waitUntil("the groups", () -> grupos.getAdapter() != null && grupos.getAdapter().getCount() == 1);
        grupos.showDropDown();
        // The popup's list is reached by reflection and is given a measured size and a layout.
        // This gives the list a row view at position 0 for performItemClick to act on.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListPopupWindow lista = (ListPopupWindow) popup.get(grupos);
        lista.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        lista.getListView().layout(0, 0, 1080, 1920);
        assertTrue(lista.performItemClick(0)); // the user taps the group shown
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sociedad Los Robles", grupos.getText().toString());
        tap(add.findViewById(R.id.return_results_btn));
        // The screen finishing marks the join as sent. The server's profile then reads sharing on,
        // and its first stored join names the group.
        waitUntil("the sharing joined", add::isFinishing);
        assertTrue(serverProfile().isCompartirPosicion());
        JsonObject join = stored(email, "compartircazadoresmobile").get(0);
        assertEquals(grupoId, join.get("grupoId").getAsLong());

        // One step of walking gives the fix that is looked for below.
        HuntSteps.walk(slm, 1);
        long cazadorId = home.dataManager.recuperarPerfilCazador(home).getCazadorId();
        // Positions are read under posiciones and then the id of the hunt's coto, in the database
        // at the app's production URL.
        DatabaseReference posiciones = FirebaseDatabase.getInstance(DianaryFirebaseDatabaseUtil.URL_FIREBASE_DATABASE_PRO).getReference()
                .child("posiciones").child(String.valueOf(MapsActivity.getCotoId(maps)));
        DataSnapshot[] posicion = new DataSnapshot[1];
        // Each poll reads the whole node again and keeps the child whose latitude lies within 1e-6
        // of LAT + 0.001, since the value is a double. Once one is found, its cazadorId must be
        // the user's.
        waitUntil("the walked position shared", () -> {
            for (DataSnapshot p : posiciones.get().getResult().getChildren())
                if (Math.abs(((Number) p.child("latitude").getValue()).doubleValue() - (HuntSteps.LAT + 0.001)) < 1e-6) posicion[0] = p;
            return posicion[0] != null;
        });
        assertEquals(cazadorId, ((Number) posicion[0].child("cazadorId").getValue()).longValue());
        // Destroying the service ends the recording it started.
        service.destroy();
    }

    @Test
    public void sharedLastPositionOfAHuntFoundByNickAndCodeAndByFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        // amiga hunts and shares; email is the second account that later searches for her.
        String email = newEmail(), amiga = newEmail();
        NewHomeActivity home = socialHome(amiga);
        String codigo = shareWithNewCode(home);
        HuntSteps.validatedWifi(app);
        MapsActivity maps = HuntSteps.startHunt(home, "Coto de la Dehesa", 1);
        ServiceController<EventInProgressService> service = HuntSteps.recording(app);
        HuntSteps.walk(slm, 1);
        // The hunt is finished only after the map has the walked fix, so that it is the last
        // position sent.
        waitUntil("the walked position on the map", () -> MapsActivity.getLastKnownLocation(maps).getLatitude() > HuntSteps.LAT);
        tap(maps.findViewById(R.id.finish_event_btn));
        confirm();
        CaceriaResultsPreActivity resultados = next(maps, CaceriaResultsPreActivity.class);
        HuntSteps.deliverServices(app, service);
        tap(resultados.findViewById(R.id.button3));
        FinishCaceriaActivity fin = next(resultados, FinishCaceriaActivity.class);
        tap(fin.findViewById(R.id.end_caceria_btn));
        home = next(fin, NewHomeActivity.class);
        // Polls the server's in-progress records for amiga until they contain a claveId5 entry.
        waitUntil("the hunt's last position sent", () -> BACKEND.stored(amiga, "eventoencursomobile").toString().contains("claveId5"));

        register(email, PW);
        befriend(email, amiga);
        // The app switches to the second account, which is now amiga's friend, and that account is
        // verified.
        home = verify(switchTo(home, email), email);
        tap(home.findViewById(R.id.menu_icon_5));
        tap(home.findViewById(R.id.ly_search_last_position));
        SearchLastPositionCazadorActivity buscar = next(home, SearchLastPositionCazadorActivity.class);
        ((EditText) buscar.findViewById(R.id.et_form_1)).setText(stored(email, "amigocazadormobile").get(0).get("nick").getAsString());
        ((EditText) buscar.findViewById(R.id.et_form_2)).setText(codigo);
        // The nick comes from the first stored friend, which is amiga, the only friend added.
        tap(buscar.findViewById(R.id.btn_form_1));
        Intent[] mapa = new Intent[1];
        // The search must start a geo intent whose data begins with the walked latitude and
        // HuntSteps.LON, each printed with %f in Locale.US. That format gives six decimals with a
        // point, so a latitude of 40.5 reads 40.500000.
        waitUntil("the position on the map", () -> (mapa[0] = shadowOf(buscar).getNextStartedActivity()) != null);
        assertTrue(mapa[0].getDataString(), mapa[0].getDataString().startsWith(String.format(Locale.US, "geo:%f,%f", HuntSteps.LAT + 0.001, HuntSteps.LON)));

        // The same position is also reached from the friends list: the first row's dialog opens
        // the tracking screen.
        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        tap(row(amigos.findViewById(R.id.rv_social), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_amigos_last_position));
        TextView posicion = next(amigos, LastPositionTrackingActivity.class).findViewById(R.id.txt_form_info);
        // There the latitude is matched in its String.valueOf form, not the %f form used above.
        waitUntil("the friend's position", () -> posicion.getText().toString().contains(String.valueOf(HuntSteps.LAT + 0.001)));
    }
}
