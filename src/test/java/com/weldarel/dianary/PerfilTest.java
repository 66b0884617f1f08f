/*
 * Drives the profile screens end to end under Robolectric. Each test logs in to a home, taps its
 * way through activities and dialogs, and then checks three things: what the screens show, what
 * the local data manager holds, and what BACKEND or the Controlador report back. The helpers share
 * one discipline of the main looper. tap idles the looper around every click, shown finds the
 * newest dialog of a class that is still open, and chooseRemote runs a field's server search on a
 * worker thread so its answer can reach the main thread. documento turns a terms dialog's web view
 * data back into text for content checks.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.CambiarEmailActivity;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.DetallePerfilActivity;
import com.weldarel.dianary.Activity.Dialogs.BienvenidaDialog;
import com.weldarel.dianary.Activity.Dialogs.CopyProviderDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomInputDialog;
import com.weldarel.dianary.Activity.Dialogs.PerfilOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.PerfilPublicoOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.PrivacyTermsOfUseDialog;
import com.weldarel.dianary.Activity.EditDatosContactoActivity;
import com.weldarel.dianary.Activity.EditPreferenciasActivity;
import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PreferenciasActivity;
import com.weldarel.dianary.Managers.Callbacks.DatosPerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/** Job 5: the profile from the home picture (PerfilClickListener) and its contact data edited; preferences; the public profile; the terms. */
public class PerfilTest extends AppTest {
    /**
     * One password for every account these tests create, reused by relogin so the same account can
     * sign in again.
     */
    private static final String PW = "Secreta.123";

    /**
     * Advances the main looper clock by 700 ms before clicking, so messages posted with delays up
     * to that length run first. It asserts that performClick returned true, which Android does
     * only when a click listener ran, and then idles so whatever the click queued has happened
     * before the caller continues.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest dialog of the given class that is still showing.
     */
    private static <D extends Dialog> D shown(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end of the shown-dialog list, so when two dialogs of one class follow
        // each other (terms, then privacy) the dismissed earlier one is passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        // No open dialog of that class fails the test here, not later with a null.
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /**
     * Puts the text without filtering and runs the field's server filter on a worker thread, as a phone does (Robolectric's
     * Filter runs on the calling thread, where the SDK's answer, posted to the main thread, could never arrive); then picks
     * the first suggestion from the drop-down list.
     */
    private static void chooseRemote(AutoCompleteTextView field, String text, String suggestion) throws ReflectiveOperationException {
        // Gives the field focus before the text and the drop-down are set.
        field.requestFocus();
        // Passing false sets the text without the field starting a filter of its own on the
        // calling thread.
        field.setText(text, false);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // Calling filter.filter from a new thread makes the filter's work run off the main thread,
        // so its result can be posted back to the looper.
        new Thread(() -> filter.filter(text)).start();
        // Waits until the adapter holds results and its first item reads as the expected
        // suggestion; for example, text "cuen" must yield "Cuenca" at position 0.
        waitUntil("the suggestion " + suggestion, () -> field.getAdapter().getCount() > 0
                && suggestion.equals(String.valueOf(field.getAdapter().getItem(0))));
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The drop-down's list is kept in AutoCompleteTextView's private mPopup field, so
        // reflection is the only way to reach its ListView.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(field)).getListView();
        // Clicking row 0 goes through the field's own item-click path, which writes the suggestion
        // into the text.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The pick rewrites the text, which queues one more search; on the main thread it could not finish here.
        Field handler = DelayAutoCompleteTextView.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(field)).removeCallbacksAndMessages(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactDataEditedFromTheProfile() throws ReflectiveOperationException {
        // Locality 1 is Cuenca in BACKEND, so the "cuen" search can suggest it and the saved
        // profile later reads "Cuenca".
        JsonObject cuenca = new JsonObject();
        cuenca.addProperty("localidad", "Cuenca");
        cuenca.addProperty("provincia", "Cuenca");
        cuenca.addProperty("comunidadAutonoma", "Castilla-La Mancha");
        BACKEND.putLocalidad(1, cuenca.toString());
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);

        // The home's profile picture leads to the profile detail, whose email label must show the
        // address just logged in with.
        tap(home.findViewById(R.id.img_perfil_home));
        DetallePerfilActivity detalle = next(home, DetallePerfilActivity.class);
        assertEquals(email, ((TextView) detalle.findViewById(R.id.txt_detalle_perfil_preferencias_email)).getText().toString());
        tap(detalle.findViewById(R.id.btn_perfil_opciones));
        // The options dialog's edit entry opens the contact-data form.
        tap(shown(PerfilOpcionesDialog.class).findViewById(R.id.lay_dialog_perfil_edit));
        EditDatosContactoActivity edit = next(detalle, EditDatosContactoActivity.class);

        // Birth date, nationality and town are required: saving without them is refused on the screen.
        ((EditText) edit.findViewById(R.id.editTextName)).setText("Lucía María");
        ((EditText) edit.findViewById(R.id.editTextSurname2)).setText("Cid");
        ((EditText) edit.findViewById(R.id.textTelephone)).setText("600111222");
        // Name, second surname and phone alone are not enough; the screen answers with the generic
        // missing-fields toast and stays open.
        tap(edit.findViewById(R.id.btn_guardar_datos_contacto));
        assertEquals(edit.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());

        tap(edit.findViewById(R.id.editTextBirthDate));
        DatePickerDialog picker = shown(DatePickerDialog.class);
        // DatePicker months count from 0, so 4 is May: the date set is 12 May 1985.
        picker.updateDate(1985, 4, 12);
        // Clicking the positive button and then idling lets the picker's callback write the date
        // into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.autoCompleteDatosContactoNacionalidad)).setText("Spanish");
        chooseRemote(edit.findViewById(R.id.holder_datos_contacto_localidadAC), "cuen", "Cuenca");
        tap(edit.findViewById(R.id.btn_guardar_datos_contacto));
        // A complete form saves and leads back to a fresh home.
        NewHomeActivity guardado = next(edit, NewHomeActivity.class);

        Controlador c = Controlador.getInstance();
        // A one-slot array lets the anonymous callback hand its result out, holding either the
        // data or the exception.
        Object[] datos = new Object[1];
        c.getDatosPerfilCazador(home, c.getDataManager().recuperarPerfilCazador(home).getCazadorId(), new DatosPerfilCazadorCallback() {
            @Override public void onDatosPerfilCazadorRecibido(DatosPerfilCazador d) { datos[0] = d; }
            @Override public void onError(Exception e) { datos[0] = e; }
        });
        // The callback may arrive after the call returns, so the test waits for the slot to fill.
        waitUntil("the profile data", () -> datos[0] != null);
        // If onError filled the slot, this cast throws and the test fails.
        DatosPerfilCazador d = (DatosPerfilCazador) datos[0];
        assertEquals("Lucía María", d.getNombre());
        assertEquals("600111222", d.getMovil());
        assertEquals(1L, d.getNacionalidadId());
        assertEquals("Cuenca", d.getLocalidad());
        // Besides the server data, the profile cached by the data manager already carries the new
        // first name.
        assertEquals("Lucía María", c.getDataManager().recuperarPerfilCazador(home).getFirstName());

        // After a new login the shared-nick link (the Social tab's nick) names the hunter with the surnames in their order.
        NewHomeActivity otra = relogin(guardado, PW);
        tap(otra.findViewById(R.id.menu_icon_5));
        // The tab's views appear only after it loads, so the nick row is awaited before tapping
        // it.
        waitUntil("the Social tab", () -> otra.findViewById(R.id.ly_perfil_publico_nick) != null);
        tap(otra.findViewById(R.id.ly_perfil_publico_nick));
        // The copy dialog's clipboard button puts the share link on the system clipboard.
        tap(shown(CopyProviderDialog.class).findViewById(R.id.clipboard_btn));
        String link = String.valueOf(otra.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // URLEncoder with UTF-8 turns spaces into + and í into %C3%AD, so the link must end in
        // &nombre=Luc%C3%ADa+Mar%C3%ADa+Pardo+Cid. Pardo, never typed here, comes before Cid, the
        // second surname entered above.
        assertTrue(link, link.endsWith("&nombre=" + URLEncoder.encode("Lucía María Pardo Cid", StandardCharsets.UTF_8)));
    }

    @Test
    public void emailChangedFromTheVerificationDialog() {
        String email = newEmail(), nuevo = newEmail();
        // Logged in but not verified, the home opens with an input dialog; cancelling it brings an
        // alert whose accept button opens the email-change screen.
        NewHomeActivity home = loginToHome(email, PW);
        tap(shown(CustomInputDialog.class).findViewById(R.id.btn_dialog_texto_generico_cancelar));
        tap(shown(CustomAlertDialog.class).findViewById(R.id.btn_dialog_texto_generico_aceptar));
        CambiarEmailActivity cambiar = next(home, CambiarEmailActivity.class);
        ((EditText) cambiar.findViewById(R.id.holder_cambiar_email_email)).setText(nuevo);
        ((EditText) cambiar.findViewById(R.id.holder_cambiar_email_verificar_email)).setText(nuevo);
        // Both fields hold the same new address, so the submit goes through.
        tap(cambiar.findViewById(R.id.return_results_btn));
        // The success panel shows while the input field hides, and both the cached profile and the
        // stored credentials now hold the new address.
        waitUntil("the success panel", () -> cambiar.findViewById(R.id.textview_cambiar_email_update_exito_mensaje).isShown());
        assertFalse(cambiar.findViewById(R.id.holder_cambiar_email_email).isShown());
        assertEquals(nuevo, home.dataManager.recuperarPerfilCazador(home).getEmailAddress());
        assertEquals(nuevo, home.dataManager.recuperarCredencialesUsuario(home).getUser());
    }

    @Test
    public void preferencesNeedAnActiveSubscriptionAndAreEdited() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        // performIdentifierAction fires the drawer item directly, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.menu_preferencias, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // An account that is not yet verified gets the inactive-subscription toast, and no
        // activity is started.
        assertEquals(home.getString(R.string.txt_unactive_subscription), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Once verified, the same drawer item opens the preferences.
        home = verify(home, email);
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_preferencias, 0);
        PreferenciasActivity preferencias = next(home, PreferenciasActivity.class);
        // Child 1 of the preferences layout holds the first preference's text, recorded before the
        // edit.
        String antes = ((TextView) ((LinearLayout) preferencias.findViewById(R.id.ly_preferencias)).getChildAt(1)).getText().toString();
        tap(preferencias.findViewById(R.id.btn_editar_preferencias));
        EditPreferenciasActivity edit = next(preferencias, EditPreferenciasActivity.class);
        View fila = ((RecyclerView) edit.findViewById(R.id.lvPreferencias)).getChildAt(0);
        String descripcion = ((TextView) fila.findViewById(R.id.txt_elemento_usado_evento_subtitle)).getText().toString();
        // Formatting the description with the "active" string and comparing it to the earlier text
        // tells which state the preference had, so the expected state after one toggle can be
        // chosen.
        boolean activa = antes.equals(edit.getString(R.string.preferencias_activa, descripcion));
        // A single tap on the row flips the preference before saving.
        tap(fila.findViewById(R.id.lay_elemento_usado_evento));
        tap(edit.findViewById(R.id.btn_guardar_preferencias));
        NewHomeActivity otra = next(edit, NewHomeActivity.class);
        ((NavigationView) otra.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_preferencias, 0);
        PreferenciasActivity despues = next(otra, PreferenciasActivity.class);
        // If it was active, the reopened screen must show it inactive for the same description,
        // and the other way round.
        assertEquals(edit.getString(activa ? R.string.preferencias_inactiva : R.string.preferencias_activa, descripcion),
                ((TextView) ((LinearLayout) despues.findViewById(R.id.ly_preferencias)).getChildAt(1)).getText().toString());
    }

    @Test
    public void publicProfileTurnedOnFromTheSocialTab() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);

        // Social tab; its options button exists only once the tab has loaded.
        tap(home.findViewById(R.id.menu_icon_5));
        waitUntil("the Social tab", () -> home.findViewById(R.id.btn_perfil_publico_opciones) != null);
        tap(home.findViewById(R.id.btn_perfil_publico_opciones));
        // The options dialog's on/off entry asks the server to share the profile.
        tap(shown(PerfilPublicoOpcionesDialog.class).findViewById(R.id.lay_dialog_perfil_publico_activar_desactivar));
        // The success toast marks the server's answer; after it, both the cached profile and the
        // server profile report sharing on.
        waitUntil("the answer", () -> home.getString(R.string.txt_enable_profile_ok).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(home.dataManager.recuperarPerfilCazador(home).isUserShare());

        assertTrue(serverProfile().isUserShare());
    }

    /** The document a terms dialog shows, as its web view got it. */
    private static String documento(PrivacyTermsOfUseDialog dialog) {
        // The web view's last loadData content is Base64 text; decoding it and reading the bytes
        // as UTF-8 gives the HTML, so callers can search it for a heading.
        return new String(Base64.decode(shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void firstRunShowsTheWelcomeThenTheTermsAndThePrivacyPolicyUntilAccepted() {
        String email = newEmail();
        // Verifying by code on a first run leads to a home that shows the welcome dialog first.
        NewHomeActivity home = next(verifyCode(loginToHome(email, PW), email), NewHomeActivity.class);
        tap(shown(BienvenidaDialog.class).findViewById(R.id.btn_dialog_bienvenida_entendido));
        // The terms come next, and the privacy policy only after the terms are accepted; both use
        // the same dialog class, told apart by title and HTML heading.
        PrivacyTermsOfUseDialog terminos = shown(PrivacyTermsOfUseDialog.class);
        assertEquals(home.getString(R.string.dialog_terms_of_use), ((TextView) terminos.findViewById(R.id.txt_dialog)).getText().toString());
        assertTrue(documento(terminos).contains("<h1>Terms of use</h1>"));
        tap(terminos.findViewById(R.id.btn_dialog_ok));
        PrivacyTermsOfUseDialog privacidad = shown(PrivacyTermsOfUseDialog.class);
        assertEquals(home.getString(R.string.dialog_privacy_policy), ((TextView) privacidad.findViewById(R.id.txt_dialog)).getText().toString());
        assertTrue(documento(privacidad).contains("<h1>Privacy policy</h1>"));
        tap(privacidad.findViewById(R.id.btn_dialog_ok));
        // Accepting the privacy policy closes its dialog, with nothing further queued.
        assertFalse(privacidad.isShowing());

        // The next start of the home shows none of them, and the server holds both acceptances.
        relogin(home, PW);
        // On the next login no welcome or terms dialog is open, and the server profile has both
        // acceptances set.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && (d instanceof BienvenidaDialog || d instanceof PrivacyTermsOfUseDialog)));
        PerfilCazador perfil = serverProfile();
        assertTrue(perfil.isAcceptedTermsOfUse() && perfil.isAcceptedPrivacyPolicy());
    }

    /** The profile's picture changed from its options, picked with the system's file chooser: sent to the server. */
    @Test
    public void profilePicturePickedFromTheFilesSent() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        tap(home.findViewById(R.id.img_perfil_home));
        DetallePerfilActivity detalle = next(home, DetallePerfilActivity.class);
        assertEquals(email, ((TextView) detalle.findViewById(R.id.txt_detalle_perfil_preferencias_email)).getText().toString());
        // Both permissions are granted before the picker is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // Registers DocumentacionTest's Scans provider so a content URI under its authority can be
        // resolved.
        Robolectric.setupContentProvider(DocumentacionTest.Scans.class, DocumentacionTest.Scans.AUTHORITY);

        tap(detalle.findViewById(R.id.btn_perfil_opciones));
        tap(shown(PerfilOpcionesDialog.class).findViewById(R.id.lay_dialog_perfil_foto));
        // The newest dialog is the picture source chooser; its pick-document button starts the
        // system file chooser.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_document_btn));
        // The chooser intent is kept so the result can be delivered against it.
        Intent chooser = shadowOf(detalle).getNextStartedActivity();
        assertNotNull(chooser);
        Uri foto = Uri.parse("content://" + DocumentacionTest.Scans.AUTHORITY + "/perfil.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed as PNG; the quality of 100 is ignored because PNG is
        // lossless.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Reading the content URI returns a new stream over those PNG bytes on each call.
        shadowOf(detalle.getContentResolver()).registerInputStreamSupplier(foto, () -> new ByteArrayInputStream(png.toByteArray()));
        DocumentacionTest.storage(detalle);
        // Hands the chosen file back to the profile screen as if the user had picked it.
        shadowOf(detalle).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(foto));
        // Success is when BACKEND's stored filemobile data for this account mentions a portraitId.
        waitUntil("the picture on the server", () -> BACKEND.stored(email, "filemobile").toString().contains("\"portraitId\""));
    }
}
