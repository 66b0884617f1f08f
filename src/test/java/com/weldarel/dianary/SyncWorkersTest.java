package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.DetallePerfilActivity;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import standin.backend.BackendStandIn;

/** Background sync: the workers that DianaryWorkerController and DianaryWorker enqueue, run by WorkManager. */
public class SyncWorkersTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** Each test gets the WorkManager a fresh start of the app makes from DianaryApplication's configuration. */
    @Before
    public void freshWorkManager() {
        startWorkManager();
    }

    /** The phone's network as WorkManager finds it on a device (also used by CalendarSyncTest and CuentaTest). */
    static void startWorkManager() {
        // The phone's Wi-Fi reaches the Internet, so Android has validated it (WorkManager's network constraint asks that).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = cm.getNetworkCapabilities(cm.getActiveNetwork());
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /**
     * The background sync that the home started runs its course, as a hunter reading the e-mailed code lets it (also
     * used by CalendarSyncTest and CuentaTest).
     */
    static void syncDone() {
        DianaryWorkerController workers = Controlador.getInstance().getDianaryWorkerController();
        waitUntil("the background sync", workers::isDianaryWorkerRunning);
        waitUntil("its end", () -> !workers.isDianaryWorkerRunning());
    }

    static List<WorkInfo> work(String tag) {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean finished(String tag) {
        List<WorkInfo> infos = work(tag);
        return !infos.isEmpty() && infos.get(infos.size() - 1).getState().isFinished();
    }

    /**
     * A hunter on Verde with a coto on the server logs in and verifies the account: the home that the restart after the
     * code shows starts the workers (DianaryWorkerController), with no other trigger; DianaryWorker's chain pulls the
     * basic data (the hunter's cotos from the server into the local store) and runs the schedule sync.
     */
    @Test
    public void syncRunsAfterTheLogin() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        PerfilCazador pc = c.getDataManager().recuperarPerfilCazador(ctx);

        CotoJSON coto = new CotoJSON();
        coto.setNombre("Coto de la Sierra");
        Object[] added = new Object[1];
        c.getApiManager().createCoto(ctx, pc.getCazadorId(), coto, new CotoJSONCallback() {
            @Override public void onCotoRecibido(CotoResponse r) { added[0] = r; }
            @Override public void onError(Exception e) { added[0] = e; }
        });
        waitUntil("the coto on the server", () -> added[0] != null);

        syncDone();
        verify(home, email);
        waitUntil("the basic data pulled", () -> finished("DATOS_BASICOS"));
        waitUntil("the schedule sync", () -> finished("SCHEDULE_SYNC"));
        waitUntil("the sync's end", () -> !c.getDianaryWorkerController().isDianaryWorkerRunning());

        DataManager dm = c.getDataManager();
        DianaryDatosBasicos datos = dm.recuperarDianaryDatosBasicos(ctx);
        assertNotNull(datos.getLastSync());
        List<Coto> cotos = dm.recuperarCotosFavoritosCazador(ctx);
        assertEquals(1, cotos.size());
        assertEquals("Coto de la Sierra", cotos.get(0).getNombre());
        assertTrue(dm.getScheduleSyncServicesLastSync(ctx) > 0);
    }

    /**
     * The e-mailed code typed while the login's first sync still runs, which ends while the app starts again: the
     * verified home still runs the sync that the code asked for, and its Analytics tab shows the species card it brings.
     */
    @Test
    public void codeTypedDuringTheFirstSync() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        DianaryWorkerController workers = Controlador.getInstance().getDianaryWorkerController();
        waitUntil("the first sync", workers::isDianaryWorkerRunning);
        SplashActivity splash = verifyCode(home, email);
        waitUntil("its end", () -> !workers.isDianaryWorkerRunning());
        NewHomeActivity verified = firstRun(next(splash, NewHomeActivity.class));
        syncDone();
        CotosTest.tap(verified.findViewById(R.id.menu_icon_4));
        assertEquals("0", CompartirTest.text(verified.findViewById(R.id.layGridEspeciesCazadasMenor), R.id.txt_mis_especies_numero));
    }

    /**
     * "Armas" on the Gestor tab and "Amigos" on the Social tab, each tapped as a sync ends: the row's answer,
     * handled after the sync's end drew the home's tabs again, opens its screen.
     */
    @Test
    public void rowTappedAsTheSyncEndsOpensItsScreen() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        syncDone();
        home = verify(home, email);
        syncDone();
        tapAsTheSyncEnds(home, R.id.menu_icon_2, R.id.layArmas);
        next(home, ArmasActivity.class);
        tapAsTheSyncEnds(home, R.id.menu_icon_5, R.id.layGridAmigos);
        next(home, AmigosListActivity.class);
    }

    /** Taps a row of a tab; the end of the basic data's sync (DatosBasicosWorker's broadcast) reaches the home before the row's answer. */
    private static void tapAsTheSyncEnds(NewHomeActivity home, int tab, int row) {
        CotosTest.tap(home.findViewById(tab));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(home.findViewById(row).performClick());
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent(DianaryWorkerController.DATOS_BASICOS_WORKER_FINISHED));
    }

    /**
     * The verified home's sync, which sends (its send step), asks for no further run: with nothing asked by a screen,
     * a return to the home from the profile after it starts none.
     */
    @Test
    public void returnAfterTheSyncStartsNoSecondRun() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        syncDone();
        home = verify(home, email);
        syncDone();
        assertTrue(finished("SEND_EVENTS"));
        Context ctx = RuntimeEnvironment.getApplication();
        DataManager dm = Controlador.getInstance().getDataManager();
        long lastRun = dm.getDianaryWorkerLastRun(ctx);

        CotosTest.tap(home.findViewById(R.id.img_perfil_home));
        next(home, DetallePerfilActivity.class).finish();
        shownAgain(home);
        DianaryWorkerController workers = Controlador.getInstance().getDianaryWorkerController();
        long end = System.currentTimeMillis() + 3000;
        waitUntil("a second run, or 3 s", () -> workers.isDianaryWorkerRunning() || System.currentTimeMillis() > end);
        assertFalse(workers.isDianaryWorkerRunning());
        assertEquals(lastRun, dm.getDianaryWorkerLastRun(ctx));
    }

    /**
     * A planned hunt deleted as the delete dialog's answer does it (EventoCustomUtil.removeEventoFuturoFromDbAndCache):
     * DeleteEventoFuturoWorker removes it from the local store and ends, so the next deletion queued after it runs too.
     */
    @Test
    public void deleteEventoFuturoWorkerRemovesPlannedEvents() {
        Context ctx = RuntimeEnvironment.getApplication();
        DataManager dm = Controlador.getInstance().getDataManager();
        EventoFuturo first = plannedHunt(501), second = plannedHunt(502);
        dm.persistirEventoFuturo(ctx, first);
        dm.persistirEventoFuturo(ctx, second);
        assertNotNull(dm.recuperarEventoFuturo(ctx, 1, 1, 501));

        EventoCustomUtil.removeEventoFuturoFromDbAndCache(ctx, first);
        EventoCustomUtil.removeEventoFuturoFromDbAndCache(ctx, second);
        waitUntil("both deletions", () -> {
            List<WorkInfo> infos = work("DELETE_EVENTO_FUTURO");
            return infos.size() == 2 && infos.stream().allMatch(i -> i.getState() == WorkInfo.State.SUCCEEDED);
        });
        assertNull(dm.recuperarEventoFuturo(ctx, 1, 1, 501));
        assertNull(dm.recuperarEventoFuturo(ctx, 1, 1, 502));
    }

    /** A hunt left unfinished, queued for its finish while the server is down: the work is retried, not ended as done. */
    @Test
    public void finishedEventQueuedWithTheServerDownIsRetried() {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        c.setServerUp(false);
        EventoCustomUtil.finishEventoEnCursoBadStatus(ctx, c, c.getDataManager(), plannedHunt(601), null);
        waitUntil("its first run", () -> work("FINISHED_EVENTO_EN_CURSO_BAD_STATUS").stream()
                .anyMatch(w -> w.getRunAttemptCount() > 0 && w.getState() != WorkInfo.State.RUNNING));
        assertEquals(WorkInfo.State.ENQUEUED, work("FINISHED_EVENTO_EN_CURSO_BAD_STATUS").get(0).getState());
    }

    /**
     * A hunt left unfinished, queued for its finish, whose run is cancelled while it waits for the server's answer (as the
     * home's forced new start of the sync cancels all work): the run leaves its wait and gives WorkManager's thread back,
     * though the answer has not come.
     */
    @Test
    public void finishedEventRunCancelledGivesItsThreadBack() throws Exception {
        loginToHome(newEmail(), PW);
        syncDone();
        ThreadPoolExecutor workers = (ThreadPoolExecutor) WorkManagerImpl.getInstance().getConfiguration().getExecutor();
        waitUntil("the sync's workers' end", () -> workers.getActiveCount() == 0);
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        EventoCustomUtil.finishEventoEnCursoBadStatus(ctx, c, c.getDataManager(), plannedHunt(602), null);
        // The main thread runs only until the run starts: the server's answer, handed to the main thread, waits there.
        long end = System.currentTimeMillis() + 60000;
        while (workers.getActiveCount() == 0) {
            assertTrue("timed out waiting for its run", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        WorkManager.getInstance(ctx).cancelAllWork().getResult().get();
        end = System.currentTimeMillis() + 5000;
        while (workers.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(0, workers.getActiveCount());
    }

    private static EventoFuturo plannedHunt(long id) {
        EventoFuturo e = new EventoFuturo();
        e.setTipoEventoActividadId(1);
        e.setSubtipoEventoId(1);
        e.setEventoActividadId(id);
        e.setCotoId(7);
        e.setDesde(new Date(System.currentTimeMillis() + 86400000L));
        e.setHasta(new Date(System.currentTimeMillis() + 90000000L));
        return e;
    }
}
