/*
 * Checks two promotion flows against the test backend. In the first, an ad is seeded with a
 * generated PNG banner and opened from the drawer. Its row is found by title, and the test waits
 * until the banner bytes are stored locally. Tapping the row leads through a dialog's "Más
 * información" row to the detail screen. The second test moves a fresh account to the Amarillo
 * plan and checks that every home tab slot and the Armas screen hide their ad area. Set-up runs in
 * a fixed order: a class-wide property is set once, then each test gets a fresh WorkManager and a
 * replaced storage service.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.DetallePromocionActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PromocionesActivity;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import standin.backend.BackendStandIn;

/** Job 36: promotions from the drawer, their banner images downloaded by DownloadImageMobileWorker, a promotion's detail. */
public class PromocionesTest extends AppTest {

    /** Ad images from the stand-in (the "dianary.ads" setting). */
    @BeforeClass
    public static void adsFromTheStandIn() {
        // Set once for the whole class, before any activity starts, so the app reads the backend's
        // ad image path from this property.
        System.setProperty("dianary.ads", BACKEND.url() + "/private-theme/images/ads");
    }

    /** The WorkManager a fresh start of the app makes, on a phone whose Wi-Fi reaches the Internet. */
    @Before
    public void freshWorkManager() throws ReflectiveOperationException {
        SyncWorkersTest.startWorkManager();
    }

    /**
     * The phone's storage service as Android's answers the app (Robolectric's answers no volume and no free space):
     * the app's external files lie on the emulated volume of internal storage, which has room for a banner.
     */
    @Before
    public void phoneStorage() throws ReflectiveOperationException, IOException {
        // Reflection swaps the StorageManager's private binder field for a dynamic proxy of
        // IStorageManager. The proxy answers getVolumes with the one emulated volume and
        // getAllocatableBytes with the usable space of that volume's directory. Every other call
        // is forwarded to the original Robolectric object.
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        Field service = StorageManager.class.getDeclaredField("mStorageManager");
        service.setAccessible(true);
        // The original service is read before the field is overwritten, because the proxy forwards
        // to it.
        Object robolectric = service.get(storage);
        VolumeInfo emulated = new VolumeInfo("emulated;0", VolumeInfo.TYPE_EMULATED, null, null);
        // The volume path is the canonical form of the app's external files directory, so it is
        // the folder the banner download writes under.
        emulated.path = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getCanonicalPath();
        service.set(storage, Proxy.newProxyInstance(IStorageManager.class.getClassLoader(), new Class<?>[]{IStorageManager.class},
                (proxy, method, args) -> method.getName().equals("getVolumes") ? new VolumeInfo[]{emulated}
                        : method.getName().equals("getAllocatableBytes") ? new File(emulated.path).getUsableSpace()
                        : method.invoke(robolectric, args)));
    }

    /**
     * Returns the PNG bytes of an 8x4 ARGB bitmap. The bytes are uploaded with the ad and later
     * compared with what the app stored.
     */
    private static byte[] banner() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void promotionsListedWithTheirBannerAndDetail() {
        JsonObject ad = new JsonObject();
        ad.addProperty("anunciante", "Armería Sierra");
        ad.addProperty("titulo", "10% en cartuchos");
        ad.addProperty("descuentoGenerico", true);
        ad.addProperty("codigo", "SIERRA10");
        // System.nanoTime gives a banner path that differs from the paths other tests register on
        // the same backend.
        ad.addProperty("bannerURL", "/sierra-" + System.nanoTime() + ".png");
        byte[] image = banner();
        BACKEND.putAd(ad.toString(), image);

        NewHomeActivity home = loginToHome(newEmail(), GestorScreens.PW);
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        // Fires the drawer's promotions item as if the user had picked it, which starts
        // PromocionesActivity.
        drawer.getMenu().performIdentifierAction(R.id.menu_promociones, 0);
        PromocionesActivity promociones = next(home, PromocionesActivity.class);
        RecyclerView lista = promociones.findViewById(R.id.lvPromo);
        // The list is measured and laid out at 1000x2000 so the RecyclerView creates its row
        // views; without layout getChildCount would be 0 and cell would stay null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        View cell = null;
        // Only rows that were laid out are scanned, and the row whose title matches is kept.
        for (int i = 0; i < lista.getChildCount(); i++)
            if ("10% en cartuchos".equals(((TextView) lista.getChildAt(i).findViewById(R.id.txtTitulo)).getText().toString())) cell = lista.getChildAt(i);
        assertTrue(cell != null);

        Context ctx = RuntimeEnvironment.getApplication();
        // The ad's id is looked up among the ads the data manager holds, matched by title; get()
        // throws if no such ad exists.
        long anuncioId = promociones.dataManager.recuperarAnuncios(ctx).stream()
                .filter(a -> "10% en cartuchos".equals(a.getTitulo())).findFirst().get().getAnuncioId();
        FileMobile[] stored = new FileMobile[1];
        // The sync's promotions step may queue the banner a second time; that download removes the stored one ere it stores it again.
        waitUntil("the banner downloaded", () -> SyncWorkersTest.work("DOWNLOAD_IMAGE_MOBILE").stream().allMatch(w -> w.getState().isFinished())
                && (stored[0] = FileMobileDbHelper.getInstance(ctx).getFileMobileByAnuncioId(ctx, anuncioId, true)) != null);
        // The stored bytes are Base64 text, so the expected value uses the same DEFAULT flag; that
        // flag's line breaks are part of the string.
        assertEquals(Base64.encodeToString(image, Base64.DEFAULT), stored[0].getBytes());

        GestorScreens.tap(cell.findViewById(R.id.lay_promocion_cabecera));
        ArrayList<View> masInfo = new ArrayList<>();
        // The dialog opened by tapping the header is searched for views whose text contains "Más
        // información". The tappable row is that text view's parent.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(masInfo, "Más información", View.FIND_VIEWS_WITH_TEXT);
        View fila = (View) masInfo.get(0).getParent();
        // The row must carry the expected id, be shown and have a non-zero height, so the tap
        // lands on a visible row.
        assertTrue(fila.getId() == R.id.lay_dialog_promocion_more_info && fila.isShown() && fila.getHeight() > 0);
        GestorScreens.tap(fila);
        DetallePromocionActivity detalle = next(promociones, DetallePromocionActivity.class);
        assertEquals("SIERRA10", ((TextView) detalle.findViewById(R.id.txt_detalle_promocion_codigo)).getText().toString());
        // The advertiser is shown as an image while its text label is hidden.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.img_detalle_promocion_anunciante).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.txt_detalle_promocion_anunciante).getVisibility());
    }

    /** Screens' ads (AnuncioUtil.setAnuncio) and the home tabs' are for accounts without the Amarillo plan: on it no ad slot shows. */
    @Test
    public void noAdsOnAmarillo() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, GestorScreens.PW);
        // The plan is changed on the backend after login. The home returned by verify, not the old
        // one, is used from then on.
        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        home = verify(home, email);

        // Nor do the home's tabs (the Gestor tab's slots 6-9; 0-5, 10-14, 15-19 and 20-24 on the others): each shows only a slot with an ad.
        int[] tabs = {R.id.menu_icon_1, R.id.menu_icon_2, R.id.menu_icon_3, R.id.menu_icon_4, R.id.menu_icon_5}, first = {0, 6, 10, 15, 20, 25};
        for (int t = 0; t < tabs.length; t++) {
            GestorScreens.tap(home.findViewById(tabs[t]));
            for (int slot = first[t]; slot < first[t + 1]; slot++)
                assertEquals(View.GONE, home.findViewById(home.getResources().getIdentifier("ly_publicidad_main_activity_" + slot, "id", home.getPackageName())).getVisibility());
        }
        // Opens the Armas row of the Gestor tab, whose single ad area must also be gone.
        GestorScreens.gestorRow(home, R.id.layArmas);
        ArmasActivity armas = next(home, ArmasActivity.class);
        assertEquals(View.GONE, armas.findViewById(R.id.ly_publicidad_main_activity).getVisibility());
    }
}
