package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.weldarel.dianary.Activity.AddCotoActivity;
import com.weldarel.dianary.Activity.AddManchaActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.DetalleCotoActivity;
import com.weldarel.dianary.Activity.EditCotoActivity;
import com.weldarel.dianary.Activity.EncryptActivity;
import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Activity.ManchasActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.backend.BackendStandIn;

/** Job 22: hunting grounds (cotos) and their manchas, from the manage tab. */
public class CotosTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * A new account, then the launcher start up to the home screen. A fresh start shows the landing screen or, when
     * its server check has already answered, the login screen straight away (SplashActivity): either is followed.
     */
    static NewHomeActivity home(String email) {
        register(email, PW);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        SplashActivity again = next(next(splash, EncryptActivity.class), SplashActivity.class);
        Intent[] started = new Intent[1];
        waitUntil("the landing or login screen", () -> (started[0] = shadowOf(again).getNextStartedActivity()) != null);
        LoginActivity login;
        if (started[0].getComponent().getClassName().equals(LandingActivity.class.getName())) {
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, started[0]).setup().get();
            landing.findViewById(R.id.btn_login).performClick();
            login = next(landing, LoginActivity.class);
        } else {
            assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
            login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().get();
        }
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PW);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, NewHomeActivity.class);
    }

    /** Home, manage tab, "see my cotos". */
    static CotosActivity openCotos(NewHomeActivity home) {
        tap(home.findViewById(R.id.menu_icon_2));
        tap(home.findViewById(R.id.layVerCotos));
        return next(home, CotosActivity.class);
    }

    /** The child screen's result handed to the screen that started it for a result. */
    static void backTo(Activity parent, Activity child) {
        waitUntil("the screen to close", child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The map that a screen's map fragment shows. */
    static GoogleMap mapOf(FragmentActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /** The options dialog of the first coto, from its options button. */
    static Dialog options(CotosActivity cotos) {
        tap(row(cotos.findViewById(R.id.lvCoto), 0).findViewById(R.id.btn_opciones));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Typing into a suggestion field as a phone runs it: the suggestions are fetched off the main thread (Robolectric
     * would filter on the main thread, where the app's blocking fetch waits for the main thread).
     */
    static void suggest(AutoCompleteTextView field, String text) {
        field.setText(text, false);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        Thread filtering = new Thread(() -> filter.filter(text));
        filtering.start();
        waitUntil("the suggestions for " + text, () -> !filtering.isAlive());
        assertTrue(field.getAdapter().getCount() > 0);
    }

    /**
     * Drops the suggestion search that the app's own setText queued on the field: a phone runs it on its filter
     * thread, and its result is not used; Robolectric would run it on the main thread, which it then blocks.
     */
    static void dropQueuedSearch(AutoCompleteTextView field) {
        try {
            Field handler = DelayAutoCompleteTextView.class.getDeclaredField("handler");
            handler.setAccessible(true);
            ((Handler) handler.get(field)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new coto through the add screen: locality picked from the suggestions, name typed, type chosen. */
    static void addCoto(CotosActivity cotos, String nombre) {
        addCoto(cotos, nombre, "Almad");
    }

    /** A new coto in the town whose suggestions the typed text brings. */
    static void addCoto(CotosActivity cotos, String nombre, String pueblo) {
        AddCotoActivity add = addScreen(cotos, pueblo);
        ((AutoCompleteTextView) add.findViewById(R.id.holder_coto_nombreAC)).setText(nombre, false);
        ((Spinner) add.findViewById(R.id.holder_coto_tipo_coto)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(add.findViewById(R.id.add_coto_btn));
        backTo(cotos, add);
    }

    /** The add screen, its locality picked from the suggestions. */
    static AddCotoActivity addScreen(CotosActivity cotos) {
        return addScreen(cotos, "Almad");
    }

    static AddCotoActivity addScreen(CotosActivity cotos, String pueblo) {
        tap(find(cotos.getWindow().getDecorView(), FloatingActionButton.class));
        AddCotoActivity add = next(cotos, AddCotoActivity.class);
        AutoCompleteTextView localidad = add.findViewById(R.id.holder_coto_localidadAC);
        localidad.requestFocus();
        suggest(localidad, pueblo);
        ListView suggestions = new ListView(add);
        suggestions.setAdapter(localidad.getAdapter());
        // A tap on the first suggestion: its text replaces the typed one, then the field's item listener runs.
        localidad.setText(((Filterable) localidad.getAdapter()).getFilter().convertResultToString(localidad.getAdapter().getItem(0)), false);
        localidad.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        dropQueuedSearch(localidad);
        return add;
    }

    /** A coto unmarked as favourite; the name's suggestions of a new coto are the cotos whose name holds the typed text. */
    @Test
    public void favouriteChangedAndCotosSuggestedByName() {
        String email = newEmail();
        NewHomeActivity home = verify(home(email), email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        // The manage tab's info button is drawn (shown, with a size on the screen) and tells what the cotos are.
        tap(home.findViewById(R.id.menu_icon_2));
        View info = home.findViewById(R.id.btn_info_cotos);
        assertTrue(info.isShown() && info.getWidth() > 0 && info.getHeight() > 0);
        tap(info);
        assertEquals(home.getString(R.string.perfil_cotos_info), ShadowToast.getTextOfLatestToast());
        CotosActivity cotos = openCotos(home);
        addCoto(cotos, "Los Llanos");
        addCoto(cotos, "El Robledal");
        String first = ((TextView) row(cotos.findViewById(R.id.lvCoto), 0).findViewById(R.id.txt_coto_nombre)).getText().toString();
        // Likewise the row's options button.
        View opciones = row(cotos.findViewById(R.id.lvCoto), 0).findViewById(R.id.btn_opciones);
        assertTrue(opciones.isShown() && opciones.getWidth() > 0 && opciones.getHeight() > 0);
        tap(options(cotos).findViewById(R.id.lay_dialog_coto_no_favorito));
        waitUntil("the favourite's change on the server", () -> ApiManagerTest.stored(email, "cotomobile").stream()
                .allMatch(coto -> !coto.get("nombre").getAsString().equals(first) == coto.get("favorito").getAsBoolean()));

        AutoCompleteTextView nombre = addScreen(cotos).findViewById(R.id.holder_coto_nombreAC);
        suggest(nombre, "robl");
        assertEquals(1, nombre.getAdapter().getCount());
    }

    /** A town search that finds nothing, after one that found a town, offers none of the earlier suggestions. */
    @Test
    public void noTownSuggestedWhenTheSearchFindsNone() {
        String email = newEmail();
        NewHomeActivity home = verify(home(email), email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        CotosActivity cotos = openCotos(home);
        tap(find(cotos.getWindow().getDecorView(), FloatingActionButton.class));
        AutoCompleteTextView localidad = next(cotos, AddCotoActivity.class).findViewById(R.id.holder_coto_localidadAC);
        localidad.requestFocus();
        suggest(localidad, "Almad");

        localidad.setText("Zorita", false);
        Filter filter = ((Filterable) localidad.getAdapter()).getFilter();
        Thread filtering = new Thread(() -> filter.filter("Zorita"));
        filtering.start();
        waitUntil("the suggestions for Zorita", () -> !filtering.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, localidad.getAdapter().getCount());
    }

    @Test
    public void addEditManchaAndDeleteCoto() {
        String email = newEmail();
        NewHomeActivity home = verify(home(email), email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");

        CotosActivity cotos = openCotos(home);
        addCoto(cotos, "Los Llanos");
        assertEquals("Los Llanos", ((TextView) row(cotos.findViewById(R.id.lvCoto), 0).findViewById(R.id.txt_coto_nombre)).getText().toString());
        List<JsonObject> stored = ApiManagerTest.stored(email, "cotomobile");
        assertEquals(1, stored.size());
        assertEquals("Los Llanos", stored.get(0).get("nombre").getAsString());
        assertEquals("Almadén", stored.get(0).get("localidad").getAsString());

        // The manchas need the Verde plan: refused on the free plan.
        tap(options(cotos).findViewById(R.id.lay_dialog_manchas));
        assertEquals(cotos.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cotos).getNextStartedActivity());

        // Edit the name.
        tap(options(cotos).findViewById(R.id.lay_dialog_coto_editar));
        EditCotoActivity edit = next(cotos, EditCotoActivity.class);
        EditText nombre = edit.findViewById(R.id.et_form_1);
        assertEquals("Los Llanos", nombre.getText().toString());
        nombre.setText("Los Llanos Altos");
        tap(edit.findViewById(R.id.btn_form_1));
        backTo(cotos, edit);
        assertEquals("Los Llanos Altos", ((TextView) row(cotos.findViewById(R.id.lvCoto), 0).findViewById(R.id.txt_coto_nombre)).getText().toString());
        assertEquals("Los Llanos Altos", ApiManagerTest.stored(email, "cotomobile").get(0).get("nombre").getAsString());

        // Its detail.
        tap(options(cotos).findViewById(R.id.lay_dialog_cotos_detalle));
        DetalleCotoActivity detalle = next(cotos, DetalleCotoActivity.class);
        savePicture(detalle, "coto-detalle");

        // A mancha, on the Verde plan.
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        CotosActivity enVerde = openCotos(relogin(home, PW));
        tap(options(enVerde).findViewById(R.id.lay_dialog_manchas));
        ManchasActivity manchas = next(enVerde, ManchasActivity.class);
        tap(find(manchas.getWindow().getDecorView(), FloatingActionButton.class));
        AddManchaActivity addMancha = next(manchas, AddManchaActivity.class);
        ((EditText) addMancha.findViewById(R.id.holder_mancha_nombre)).setText("La Umbría");
        tap(addMancha.findViewById(R.id.add_mancha_btn));
        backTo(manchas, addMancha);
        assertEquals("La Umbría", ((TextView) row(manchas.findViewById(R.id.lvMancha), 0).findViewById(R.id.txt_mancha_nombre)).getText().toString());
        JsonObject mancha = ApiManagerTest.stored(email, "cotomobile").stream().filter(o -> o.has("manchaId")).findFirst().get();
        assertEquals("La Umbría", mancha.get("nombre").getAsString());

        // Its area, drawn point by point on its map; it waits on the phone for the schedule sync, due as none has run.
        Application app = RuntimeEnvironment.getApplication();
        HuntSteps.phone(app);
        tap(row(manchas.findViewById(R.id.lvMancha), 0).findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_area));
        MapsCotosPreActivity pre = next(manchas, MapsCotosPreActivity.class);
        MapsActivity maps = next(pre, MapsActivity.class);
        GoogleMap map = mapOf(maps);
        map.performMapClick(new LatLng(38.770, -4.840));
        map.performMapClick(new LatLng(38.780, -4.840));
        map.performMapClick(new LatLng(38.780, -4.820));
        tap(maps.findViewById(R.id.finish_event_btn));
        backTo(pre, maps);
        backTo(manchas, pre);
        // The Wi-Fi validated, WorkManager runs the sync that the home after the login started; its area step sends it.
        HuntSteps.validatedWifi(app);
        waitUntil("the area sent", () -> ApiManagerTest.stored(email, "cotomobile").stream()
                .anyMatch(o -> o.has("area") && o.get("manchaId").getAsLong() == mancha.get("manchaId").getAsLong() && o.get("area").getAsString().contains("38.78")));
        waitUntil("the sync's end", () -> !Controlador.getInstance().getDianaryWorkerController().isDianaryWorkerRunning());

        // Delete the coto.
        tap(options(enVerde).findViewById(R.id.lay_dialog_coto_borrar));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the coto deleted", () -> ((RecyclerView) enVerde.findViewById(R.id.lvCoto)).getAdapter().getItemCount() == 0);
        assertTrue(ApiManagerTest.stored(email, "cotomobile").stream().noneMatch(o -> o.has("cotoId") && !o.has("manchaId")));
    }
}
