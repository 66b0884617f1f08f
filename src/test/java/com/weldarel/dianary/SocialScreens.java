package com.weldarel.dianary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

/** Steps the social jobs share: a verified home, the Social tab, the public profile, taps, results. */
abstract class SocialScreens extends AppTest {
    static final String PW = "Secreta.123";

    /** A new verified account's home, on the Social tab. */
    static NewHomeActivity socialHome(String email) {
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        tap(home.findViewById(R.id.menu_icon_5));
        return home;
    }

    /** Makes the profile public with the Social tab's public profile options. */
    static void publicProfile(NewHomeActivity home) {
        tap(home.findViewById(R.id.btn_perfil_publico_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_perfil_publico_activar_desactivar));
        waitUntil("the public profile", () -> home.dataManager.recuperarPerfilCazador(home).isUserShare());
        tap(home.findViewById(R.id.menu_icon_5));
    }

    /**
     * Logs out with the drawer. The login screen keeps the last hunter's e-mail, so another hunter changes the user
     * there, which wipes the phone's data; the app then starts again from the launcher and that hunter logs in.
     */
    NewHomeActivity switchTo(NewHomeActivity home, String email) throws Exception {
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.menu_logout, 0);
        LoginActivity login = next(home, LoginActivity.class);
        List<String> wiped = ((ShadowApplicationPackageManager) Shadow.extract(login.getPackageManager())).getClearedApplicationUserDataPackages();
        int before = wiped.size();
        tap(login.findViewById(R.id.imgChangeUser));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        waitUntil("the phone's data wiped", () -> wiped.size() > before);
        stopWork(true); // the wipe ends the first hunter's work too
        freshApp();
        LandingActivity landing = startToLanding();
        landing.findViewById(R.id.btn_login).performClick();
        login = next(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PW);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, NewHomeActivity.class);
    }

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the accept button of the latest CustomAlertDialog. */
    static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
    }

    /** The first view of a type under a view. */
    static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** The screen's main floating button (circular floating action menu). */
    static View fab(Activity screen) {
        return find(screen.getWindow().getDecorView(), com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.class);
    }

    /** The row view at a position of a list. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for {@code done} to finish and hands its result to {@code caller}, as Android does. */
    static void returnResult(Activity done, Activity caller) {
        waitUntil(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        ShadowActivity s = shadowOf(done);
        shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One command sent to the backend as an account, as the server clients send it (JSON-WS invoke, Basic auth). */
    static JsonObject command(String email, String path, JsonObject params) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(BACKEND.url() + "/api/jsonws/invoke").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((email + ":" + PW).getBytes(StandardCharsets.UTF_8)));
        JsonObject body = new JsonObject();
        body.add("/eddc-core-public-portlet." + path, params);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray().get(0).getAsJsonObject();
        }
    }

    /** Two registered accounts made friends: a request from the first, accepted by the second. */
    static void befriend(String from, String to) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("claveId2", to);
        long solicitudId = command(from, "solicitudmobile/send-invitacion-cazador", request).get("solicitudId").getAsLong();
        JsonObject accept = new JsonObject();
        accept.addProperty("claveId2", solicitudId);
        command(to, "solicitudmobile/accept-invitacion", accept);
    }

    /** BACKEND.stored, read into this sandbox's Gson classes. */
    static List<JsonObject> stored(String email, String service) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : BACKEND.stored(email, service)) out.add(new Gson().fromJson(String.valueOf(o), JsonObject.class));
        return out;
    }
}
