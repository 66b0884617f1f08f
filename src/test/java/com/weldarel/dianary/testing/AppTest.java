package com.weldarel.dianary.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.Dialogs.BienvenidaDialog;
import com.weldarel.dianary.Activity.Dialogs.PrivacyTermsOfUseDialog;
import com.weldarel.dianary.Activity.EncryptActivity;
import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Cipher.CipherSharedPreferencesUtil;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.DianaryApplication;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.JSONModels.OnBoardingJSON;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

/** Base of the app's tests: the app as a phone runs it, against the backend stand-in. */
@RunWith(DianaryTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static final BackendStandIn BACKEND = DianaryTestRunner.BACKEND;

    private static int accounts;
    private static final Pattern SINGLETON = Pattern.compile("instance|INSTANCE");
    private static List<String> singletons;
    /** The home that the test's screens last showed, while Android would keep it in the task. */
    private static ActivityController<NewHomeActivity> home;

    /**
     * The app's classes that keep a singleton (or its preferences), a screen's set-up flags, or a service's or task's
     * running flags, in a static field.
     */
    private static List<String> singletons() throws IOException {
        if (singletons == null) {
            Pattern holder = Pattern.compile("static\\s+(volatile\\s+)?[\\w<>?]+\\s+(instance|INSTANCE)\\b|var sharedPrefences|static\\s+boolean\\s+(ON\\w*FINISHED|RUNNING|SAVING|SHOWING)\\b");
            try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/weldarel/dianary"))) {
                singletons = files.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                        .filter(p -> {
                            try {
                                return holder.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).find();
                            } catch (IOException e) {
                                throw new UncheckedIOException(e);
                            }
                        })
                        .map(p -> Paths.get("src/main/java").relativize(p).toString().replaceAll("\\.(java|kt)$", "").replace('/', '.'))
                        .collect(Collectors.toList());
            }
        }
        return singletons;
    }

    /**
     * Each test starts with the app's singleton as a fresh start of the app would find it, on a phone whose Wi-Fi
     * reaches the Internet, the app in its own process.
     */
    @Before
    public void freshApp() throws ReflectiveOperationException, IOException {
        home = null;
        for (String name : singletons()) {
            for (Field f : Class.forName(name, false, AppTest.class.getClassLoader()).getDeclaredFields()) {
                int m = f.getModifiers();
                if (f.getType() == DianaryApplication.class) continue; // set by the application this test started with
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && SINGLETON.matcher(f.getName()).matches()) {
                    f.setAccessible(true);
                    f.set(null, null);
                } else if (Modifier.isStatic(m) && f.getType() == boolean.class && f.getName().matches("ON\\w*FINISHED|RUNNING|SAVING|SHOWING")) {
                    f.setAccessible(true);
                    // a screen's "set up" flags, and a service's or task's "running" ones (an earlier test's recording
                    // never stopped, say), false in a new process
                    f.setBoolean(null, false);
                }
            }
        }
        // The app's preferences put in place for this test's app in one step, never left unset: a thread left from an
        // earlier test that found them unset would make its own app's and could store them after this test's (its
        // app's store, credentials and all, then read and written by this test's app).
        android.content.SharedPreferences prefs;
        try {
            prefs = EncryptedSharedPreferences.create("dianary_encrypted_prefs", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    RuntimeEnvironment.getApplication(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (java.security.GeneralSecurityException e) {
            throw new AssertionError(e);
        }
        for (Field f : CipherSharedPreferencesUtil.class.getDeclaredFields()) {
            if (f.getName().startsWith("sharedPrefences")) {
                f.setAccessible(true);
                f.set(null, f.getName().equals("sharedPrefencesEncrypted") ? prefs : null);
            }
        }
        // WorkManager too, else work that an earlier test's app enqueued runs with that app's context.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // And the local broadcasts, else screens left from an earlier test still receive them.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Android names the app's process after its package when the manifest names none (WorkManager runs work only there).
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /**
     * Work that this test's app enqueued ends with the test, as the app's process would: its workers' threads too, else
     * one still running (a sync's end, say) writes into the next test's store.
     */
    @After
    public void stopWork() throws Exception {
        stopWork(false);
    }

    /**
     * Ends the work as {@link #stopWork()} does. After a wipe, which ends a phone's process at once, a worker still
     * waiting after 10 s is interrupted: its step died with the wiped data (its profile gone), and it would wait in its
     * loop for hours.
     */
    protected static void stopWork(boolean wiped) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager == null) return;
        workManager.cancelAllWork().getResult().get();
        ThreadPoolExecutor workers = (ThreadPoolExecutor) workManager.getConfiguration().getExecutor();
        long interruptAt = System.currentTimeMillis() + 10000;
        waitUntil("the workers' end", () -> {
            if (wiped && System.currentTimeMillis() > interruptAt) workers.shutdownNow();
            return workers.getActiveCount() == 0;
        });
    }

    /** A new e-mail address for an account of this test run. */
    protected static String newEmail() {
        return "cazador" + (++accounts) + "." + System.nanoTime() + "@example.com";
    }

    /** Creates an account on the backend the way the registration screen sends it (Controlador.registrarUsuario). */
    protected static void register(String email, String password) {
        OnBoardingJSON data = new OnBoardingJSON();
        data.setEmail(email);
        data.setPassword(password);
        data.setNombre("Lucía");
        data.setPrimerApellido("Pardo");
        data.setPaisId(1L);
        data.setGender(false);
        data.setMonedaId(17L); // the screen's default currency, the euro (res/raw/currencies.json)
        MensajeGenericoRespuesta[] answer = new MensajeGenericoRespuesta[1];
        Exception[] error = new Exception[1];
        Controlador.getInstance().registrarUsuario(RuntimeEnvironment.getApplication(), "alta@example.com", "alta",
                data.toJson(), new RespuestaGenericaCallback() {
                    @Override public void onError(Exception e) { error[0] = e; }
                    @Override public void onRespuesta(MensajeGenericoRespuesta r) { answer[0] = r; }
                });
        waitUntil("the registration", () -> answer[0] != null || error[0] != null);
        if (error[0] != null) throw new AssertionError(error[0]);
    }

    /** From the launcher to the landing screen, as a fresh install goes. */
    protected static LandingActivity startToLanding() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        EncryptActivity encrypt = next(splash, EncryptActivity.class);
        SplashActivity again = next(encrypt, SplashActivity.class);
        // A fresh install goes to the landing screen, or, when the version check answers before the start goes on,
        // to the login screen, whose back button leads to the landing screen.
        Intent[] started = new Intent[1];
        waitUntil("the screen after the start", () -> (started[0] = shadowOf(again).peekNextStartedActivity()) != null);
        if (!LoginActivity.class.getName().equals(started[0].getComponent().getClassName())) return next(again, LandingActivity.class);
        LoginActivity login = next(again, LoginActivity.class);
        login.onBackPressed();
        return next(login, LandingActivity.class);
    }

    /** A new account, then the start, the landing screen and the login screen up to the home screen. */
    protected static NewHomeActivity loginToHome(String email, String password) {
        register(email, password);
        LandingActivity landing = startToLanding();
        landing.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, NewHomeActivity.class);
    }

    /**
     * Verifies the account as its user does (verifyCode), up to the home that the app's new start shows, its first run
     * gone through (firstRun).
     */
    protected static NewHomeActivity verify(NewHomeActivity home, String email) {
        return firstRun(next(verifyCode(home, email), NewHomeActivity.class));
    }

    /**
     * A verified account's first run at the home, as its user goes through it: the welcome's "understood", then the
     * terms of use and the privacy policy (which can't be cancelled) accepted, each dialog as it shows.
     */
    protected static NewHomeActivity firstRun(NewHomeActivity home) {
        for (int i = 0; i < 3; i++) {
            Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing()
                    && (x instanceof BienvenidaDialog || x instanceof PrivacyTermsOfUseDialog)).findFirst().orElse(null);
            if (d == null) break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            d.findViewById(d instanceof BienvenidaDialog ? R.id.btn_dialog_bienvenida_entendido : R.id.btn_dialog_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    /**
     * The e-mailed code typed into the home's verify dialog (NewHomeActivityVerificarClickListener), after the time
     * CustomSafeClickListener asks between taps; the app then starts again through the splash (given), whose login
     * reads the profile again.
     */
    protected static SplashActivity verifyCode(NewHomeActivity home, String email) {
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.holder_dialog_texto_intro) != null).reduce((a, b) -> b).get();
        ((EditText) dialog.findViewById(R.id.holder_dialog_texto_intro)).setText(BACKEND.verificationCode(email));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        dialog.findViewById(R.id.btn_dialog_texto_generico_aceptar).performClick();
        return next(home, SplashActivity.class);
    }

    /** Logs out with the drawer and in again on the login screen, which keeps the e-mail; the login reads the profile. */
    protected static NewHomeActivity relogin(NewHomeActivity home, String password) {
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        LoginActivity login = next(home, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, NewHomeActivity.class);
    }

    /**
     * A tap by which the app opens a web page and ends its own process (System.exit), as the payment pages do: the end
     * stopped (the test's process goes on), the web page the app opened is returned.
     */
    @SuppressWarnings("removal")
    protected static Intent tapLeavingTheApp(View v) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkPermission(java.security.Permission p, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("the app ended its process"); }
        });
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            v.performClick();
            fail("the app did not end its process");
        } catch (SecurityException ended) {
            // as the app's process ends
        } finally {
            System.setSecurityManager(before);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The logged-in hunter's profile as the server now answers it (read only: the phone keeps its own). */
    protected static PerfilCazador serverProfile() {
        Controlador c = Controlador.getInstance();
        Object[] perfil = new Object[1];
        c.getApiManager().getPerfilCazador(c, RuntimeEnvironment.getApplication(), new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { perfil[0] = pc; }
            @Override public void onError(Exception e) { perfil[0] = e; }
        });
        waitUntil("the server's profile", () -> perfil[0] != null);
        if (perfil[0] instanceof Exception) throw new AssertionError((Exception) perfil[0]);
        return (PerfilCazador) perfil[0];
    }

    /** Runs the main looper, moving its clock on, (and waits for the app's threads and the server) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the screen as the phone would show it and saves it as a PNG under target/. */
    protected static void savePicture(Activity activity, String name) {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A screen that another one (or a system dialog) covered comes back: Android pauses it, then resumes it. */
    protected static void shownAgain(Activity screen) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "shownAgain"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the screen that {@code from} starts, checks its class and brings it up as Android would: a start that
     * clears the task ends the home; the home started again on top of its task (CLEAR_TOP | SINGLE_TOP) while alive is
     * handed the intent (paused, onNewIntent, resumed), not made anew.
     */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] started = new Intent[1];
        waitUntil("a screen started from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            fail("expected " + expected.getName() + " but " + started[0].getComponent().getClassName() + " was started");
        }
        int flags = started[0].getFlags(), top = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) home = null;
        if (expected == NewHomeActivity.class && (flags & top) == top && home != null && !home.get().isFinishing() && !home.get().isDestroyed()) {
            return expected.cast(home.pause().newIntent(started[0]).resume().get());
        }
        ActivityController<A> built = Robolectric.buildActivity(expected, started[0]).setup();
        if (expected == NewHomeActivity.class) home = (ActivityController<NewHomeActivity>) built;
        return built.get();
    }
}
