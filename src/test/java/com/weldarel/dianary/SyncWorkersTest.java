package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.Utils.NetworkUtility;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import standin.backend.BackendStandIn;

/** Background sync (job 42): the workers that DianaryWorkerController and DianaryWorker enqueue, run by WorkManager. */
public class SyncWorkersTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** Each test gets the WorkManager a fresh start of the app makes from DianaryApplication's configuration. */
    @Before
    public void freshWorkManager() throws ReflectiveOperationException {
        startWorkManager();
    }

    /** The phone and a fresh WorkManager as WorkManager finds them on a device (also used by CalendarSyncTest). */
    static void startWorkManager() throws ReflectiveOperationException {
        // The phone's Wi-Fi reaches the Internet, so Android has validated it (WorkManager's network constraint asks that).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = cm.getNetworkCapabilities(cm.getActiveNetwork());
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // Android names the app's process after its package when the manifest names none (WorkManager runs work only there).
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
    }

    /** A hunter logged in through the screens, verified with the e-mailed code (as the home dialog does) and on Verde. */
    private static PerfilCazador verifiedHunter(String email) {
        loginToHome(email, PW);
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        MensajeGenericoRespuesta[] answer = new MensajeGenericoRespuesta[1];
        c.getApiManager().verificarPerfilCazador(ctx, BACKEND.verificationCode(email), new RespuestaGenericaCallback() {
            @Override public void onRespuesta(MensajeGenericoRespuesta r) { answer[0] = r; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        waitUntil("the verification", () -> answer[0] != null);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        Object[] done = new Object[1];
        c.getApiManager().getPerfilCazador(c, ctx, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { c.persistirPerfilCazador(ctx, pc); done[0] = pc; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the profile", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
        assertTrue(((PerfilCazador) done[0]).isVerificado());
        return (PerfilCazador) done[0];
    }

    private static List<WorkInfo> work(String tag) {
        try {
            return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean finished(String tag) {
        List<WorkInfo> infos = work(tag);
        return !infos.isEmpty() && infos.get(infos.size() - 1).getState().isFinished();
    }

    /**
     * The server found unreachable and then up again while the hunter is logged in: NetworkUtility starts the workers
     * through DianaryWorkerController; DianaryWorker's chain pulls the basic data (the hunter's cotos from the server
     * into the local store) and runs the schedule sync.
     */
    @Test
    public void syncRunsWhenServerComesBackUp() {
        String email = newEmail();
        PerfilCazador pc = verifiedHunter(email);
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();

        CotoJSON coto = new CotoJSON();
        coto.setNombre("Coto de la Sierra");
        Object[] added = new Object[1];
        c.getApiManager().createCoto(ctx, pc.getCazadorId(), coto, new CotoJSONCallback() {
            @Override public void onCotoRecibido(CotoResponse r) { added[0] = r; }
            @Override public void onError(Exception e) { added[0] = e; }
        });
        waitUntil("the coto on the server", () -> added[0] != null);

        // The app probes the server again only 5 s after its last check.
        waitUntil("the time between server checks", () -> System.currentTimeMillis() - c.getDataManager().getLastCheckServerAvailable(ctx) > 5000);
        NetworkUtility.getInstance().setServerDown(ctx);
        waitUntil("the workers started", c::isStartedDianaryWorker);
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
