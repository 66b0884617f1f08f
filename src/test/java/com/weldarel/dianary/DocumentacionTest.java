/*
 * Drives the hunter's, dog's and weapon's document screens through Robolectric, reaching them from
 * the manage rows that GestorScreens supplies. The licence tests save a form, then open the
 * licence's detail, edit it, renew it and delete it, and check the state label each listed licence
 * gets from its end date. The scan tests reach the upload dialog from a document's options. Before
 * the chooser's result is delivered, scan registers the Scans provider and the PDF's bytes with
 * the content resolver and sets up a storage report through storage. Uploads are checked in
 * BACKEND's filemobile and documentacionmobile records and in the phone's FileMobileDbHelper.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;
import android.util.Base64;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddAnimalActivity;
import com.weldarel.dianary.Activity.AddArmaActivity;
import com.weldarel.dianary.Activity.AddDocumentacionAnimalActivity;
import com.weldarel.dianary.Activity.AddDocumentacionArmaActivity;
import com.weldarel.dianary.Activity.AddDocumentacionCazadorActivity;
import com.weldarel.dianary.Activity.AnimalesActivity;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.DetalleDocumentoActivity;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.RenovarDocumentacionActivity;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** Job 20: a hunting licence added, listed, opened, changed, renewed and deleted through the hunter's document screens; a dog's and a weapon's documents. */
public class DocumentacionTest extends GestorScreens {

    /**
     * A licence is saved, read back in its detail and edit form, and changed to end within 30
     * days. It is then renewed into a second licence and deleted, each step checked on the screen
     * and in the stored records.
     */
    @Test
    public void licenceRoundTrip() {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layDocumentacionesCazador);
        DocumentacionActivity documentos = next(home, DocumentacionActivity.class);

        tap(floatingButton(documentos));
        AddDocumentacionCazadorActivity add = next(documentos, AddDocumentacionCazadorActivity.class);
        // Saving the empty form puts an error on the first field and stores no document.
        tap(add.findViewById(R.id.simple_form_guardar));
        assertNotNull(((EditText) add.findViewById(R.id.simple_form_campo1)).getError());
        assertTrue(stored(email, "documentacionmobile").isEmpty());

        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Licencia de caza");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("Junta de Andalucía");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("LC-2026-0042");
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("01/01/2026");
        ((EditText) add.findViewById(R.id.simple_form_campo5)).setText("31/12/2030");
        tap(add.findViewById(R.id.simple_form_guardar));
        // returnResult hands the form's result to the list screen, which then shows the saved
        // licence in its first row.
        returnResult(add, documentos);
        assertEquals("LC-2026-0042", stored(email, "documentacionmobile").get(0).get("identificador").getAsString());
        RecyclerView list = documentos.findViewById(R.id.lvDocumentacion);
        assertEquals("Junta de Andalucía", ((TextView) row(list, 0).findViewById(R.id.txt_documentacion_nombre_emisor)).getText().toString());

        // A tap on a row's header opens that document's options dialog.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_detalle));
        DetalleDocumentoActivity detalle = next(documentos, DetalleDocumentoActivity.class);
        assertEquals("Junta de Andalucía", ((TextView) detalle.findViewById(R.id.txt_documentacion_nombre_emisor)).getText().toString());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_editar));
        AddDocumentacionCazadorActivity edit = next(documentos, AddDocumentacionCazadorActivity.class);
        assertEquals("LC-2026-0042", ((EditText) edit.findViewById(R.id.simple_form_campo3)).getText().toString());
        ((EditText) edit.findViewById(R.id.simple_form_campo3)).setText("LC-2026-0043");
        // Thirty days ahead in milliseconds: 30L * 24 * 3600 * 1000 = 2,592,000,000. It is done in
        // long arithmetic because it exceeds the int maximum of 2,147,483,647, then formatted
        // dd/MM/yyyy like the other dates typed into the form.
        String pronto = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        ((EditText) edit.findViewById(R.id.simple_form_campo5)).setText(pronto);
        tap(edit.findViewById(R.id.simple_form_guardar));
        returnResult(edit, documentos);
        assertEquals("LC-2026-0043", stored(email, "documentacionmobile").get(0).get("identificador").getAsString());

        // Expiring within 90 days: the options offer the renewal.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_renovar));
        RenovarDocumentacionActivity renovar = next(documentos, RenovarDocumentacionActivity.class);
        ((EditText) renovar.findViewById(R.id.simple_form_campo1)).setText("LC-2031-0007");
        ((EditText) renovar.findViewById(R.id.simple_form_campo3)).setText("31/12/2035");
        tap(renovar.findViewById(R.id.simple_form_guardar));
        returnResult(renovar, documentos);
        // Renewing marks the first record as renovada and stores the new licence as the second
        // record, so the list holds two.
        assertTrue(stored(email, "documentacionmobile").get(0).get("renovada").getAsBoolean());
        assertEquals("LC-2031-0007", stored(email, "documentacionmobile").get(1).get("identificador").getAsString());
        assertEquals(2, list.getAdapter().getItemCount());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        // Delete asks for confirmation; the server deletion and the list update come
        // asynchronously, so both are waited for, each ending at one document.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_borrar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        waitUntil("a licence deleted", () -> stored(email, "documentacionmobile").size() == 1);
        waitUntil("the list shortened", () -> list.getAdapter().getItemCount() == 1);
    }

    /** Licences ended yesterday, ending in 30 days and in 400 days read, as listed again, their state from their end. */
    @Test
    public void licenceStatesFromTheirEnd() {
        NewHomeActivity home = verifiedHome(newEmail());
        gestorRow(home, R.id.layDocumentacionesCazador);
        DocumentacionActivity documentos = next(home, DocumentacionActivity.class);
        // Three licences whose end is yesterday, in 30 days and in 400 days, all with the same
        // past start date.
        for (int dias : new int[]{-1, 30, 400}) {
            tap(floatingButton(documentos));
            AddDocumentacionCazadorActivity add = next(documentos, AddDocumentacionCazadorActivity.class);
            ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Licencia de caza");
            ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("01/01/2020");
            ((EditText) add.findViewById(R.id.simple_form_campo5)).setText(new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(System.currentTimeMillis() + dias * 86400000L)));
            tap(add.findViewById(R.id.simple_form_guardar));
            returnResult(add, documentos);
        }
        // The list is opened again from home so the states are read as it lists them anew, not as
        // left after the last save.
        gestorRow(home, R.id.layDocumentacionesCazador);
        RecyclerView list = next(home, DocumentacionActivity.class).findViewById(R.id.lvDocumentacion);
        StringBuilder estados = new StringBuilder();
        // Each step increments i and scrolls the list to that position before the next row is
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++, list.scrollToPosition(i))
            estados.append(((TextView) row(list, i).findViewById(R.id.txt_documentacion_estado_tipo)).getText()).append(';');
        // The listed order is the 400-day licence, the ended one, then the one ending in 30 days,
        // not the order they were added in.
        assertEquals("En vigor;Caducada;Próxima caducidad;", estados.toString());
    }

    /** The scan of a licence uploaded from its options (a PDF picked with the system's file chooser) to filemobile, kept on the phone. */
    @Test
    public void licenceScanUploaded() throws Exception {
        String email = newEmail();
        DocumentacionActivity documentos = insurance(email);
        uploadScan(documentos);
        waitUntil("the scan stored", () -> stored(email, "filemobile").size() == 1);
        // The stored size equals the PDF's byte count, and the new file's multimediaId is what the
        // document's multimediaCaraAId points to.
        assertEquals(Scans.PDF.length, stored(email, "filemobile").get(0).get("size").getAsInt());
        long scan = stored(email, "filemobile").get(0).get("multimediaId").getAsLong();
        assertEquals(scan, stored(email, "documentacionmobile").get(0).get("multimediaCaraAId").getAsLong());
        // The phone keeps the upload too: FileMobileDbHelper finds it by that multimedia id.
        waitUntil("the scan kept on the phone", () -> FileMobileDbHelper.getInstance(documentos).getFileMobileByDocumentoId(documentos, scan, false) != null);
    }

    /** "Hacer foto" from a licence's options, nothing allowed before: the app asks for the camera too; allowed, the photo taken is uploaded. */
    @Test
    public void licencePhotoTakenOnceTheCameraIsAllowed() throws Exception {
        String email = newEmail();
        DocumentacionActivity documentos = insurance(email);
        tap(row(documentos.findViewById(R.id.lvDocumentacion), 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_subir));
        // The upload option asks for permissions before offering anything; the last request must
        // include the camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(documentos).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // All requested permissions are granted in the app, and the result is delivered as an
        // array of zeros, zero being PERMISSION_GRANTED, after which the upload dialog offers the
        // photo button.
        documentos.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn));
        // The photo button starts the system camera intent.
        Intent camera = shadowOf(documentos).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera saves its photo where the app asked.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to JPEG at quality 90 is the photo the camera writes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The supplier hands out a fresh stream over the JPEG bytes for the EXTRA_OUTPUT uri that
        // the app put in the intent.
        shadowOf(documentos.getContentResolver()).registerInputStreamSupplier(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class), () -> new ByteArrayInputStream(jpeg.toByteArray()));
        storage(documentos);
        // The camera result carries no data intent, since the photo is already at the app's uri;
        // storage is set up just before it arrives.
        shadowOf(documentos).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil("the photo stored", () -> stored(email, "filemobile").size() == 1);
        // Once uploaded, the row's download label shows Ver.
        waitUntil("the photo shown", () -> "Ver".equals(seen(documentos.findViewById(R.id.lvDocumentacion))));
    }

    /** "Subir" from a licence's options, the user allowing the camera and only some of the photos (Android 14): the picker opens. */
    @Test
    public void licencePickerOpensWithSelectedPhotosOnly() throws Exception {
        DocumentacionActivity documentos = insurance(newEmail());
        tap(row(documentos.findViewById(R.id.lvDocumentacion), 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_subir));
        ShadowActivity.PermissionsRequest asked = shadowOf(documentos).getLastRequestedPermission();
        // Every result starts at zero, PERMISSION_GRANTED. Only READ_MEDIA_IMAGES is then reported
        // denied, while the other permissions are also granted in the app.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (Manifest.permission.READ_MEDIA_IMAGES.equals(asked.requestedPermissions[i])) results[i] = PackageManager.PERMISSION_DENIED;
            else shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions[i]);
        }
        documentos.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Even with media images denied, the dialog with the pick button still appears.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pick_document_btn));
    }

    /** On the free plan (5 MB of documents) a scan beyond the quota is refused; the options then refuse uploads at once. */
    @Test
    public void scanBeyondDocumentQuotaRefused() throws Exception {
        String email = newEmail();
        DocumentacionActivity documentos = insurance(email);
        // The account's documents already fill the quota, uploaded from another phone.
        FileMobileTemp full = new FileMobileTemp();
        // 5 << 20 is 5,242,880 zero bytes, Base64-encoded without line breaks and sent through the
        // ApiManager as one file for the first document. This fills the free quota before the
        // app's own upload.
        full.setBytes(Base64.encodeToString(new byte[5 << 20], Base64.NO_WRAP));
        UploadDocumentacionRespuesta[] answer = new UploadDocumentacionRespuesta[1];
        Controlador.getInstance().getApiManager().uploadDocumentacion(documentos, Controlador.getInstance().getDataManager().recuperarPerfilCazador(documentos).getCazadorId(),
                stored(email, "documentacionmobile").get(0).get("documentacionId").getAsLong(), "DocumentacionCazador", APIManager.getJSONRequest().toJson(full),
                new UploadDocumentacionCallback() {
                    @Override public void onRespuesta(UploadDocumentacionRespuesta r) { answer[0] = r; }
                    @Override public void onError(Exception e) { throw new AssertionError(e); }
                });
        waitUntil("the documents uploaded", () -> answer[0] != null);

        uploadScan(documentos);
        String refused = documentos.getString(R.string.toast_error_uploading_document_ko);
        waitUntil("the refusal", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused scan stored nothing: the single filemobile record is the one that filled the
        // quota.
        assertEquals(1, stored(email, "filemobile").size());
        // Clears earlier toasts so the next check can only pass on a toast shown by the upload
        // option itself.
        ShadowToast.reset();
        tap(row(documentos.findViewById(R.id.lvDocumentacion), 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_subir));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // The refusal comes before any provider dialog is opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SelectDocumentProviderDialog);
    }

    /** Two documents for a dog, one with its scan, saved from the animal documents (which close after each) and both listed again. */
    @Test
    public void dogDocumentsListed() throws Exception {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layAnimales);
        AnimalesActivity animales = next(home, AnimalesActivity.class);
        // A dog named Toby is saved first so the document forms can suggest it.
        tap(animales.findViewById(R.id.simple_list_add));
        AddAnimalActivity perro = next(animales, AddAnimalActivity.class);
        ((EditText) perro.findViewById(R.id.simple_form_campo1)).setText("Toby");
        tap(perro.findViewById(R.id.simple_form_guardar));
        returnResult(perro, animales);

        for (String tipo : new String[]{"Cartilla sanitaria", "Pasaporte"}) {
            // The document screen is opened again from home on each pass, since the animal
            // documents close after each save.
            gestorRow(home, R.id.layDocumentacionesAnimal);
            DocumentacionActivity documentos = next(home, DocumentacionActivity.class);
            tap(floatingButton(documentos));
            AddDocumentacionAnimalActivity add = next(documentos, AddDocumentacionAnimalActivity.class);
            // The animal is chosen through the field's suggestions by typing part of its name.
            PermisosTest.suggestAndPick(add.findViewById(R.id.animalAnimalAC), "Tob");
            for (int field : new int[]{R.id.typeAnimalAC, R.id.emitterAnimalAC}) {
                ((AutoCompleteTextView) add.findViewById(field)).setText(tipo, false);
                noSuggestionSearch(add.findViewById(field));
            }
            // Only the passport gets a scan, through the form's own add-document button.
            if (tipo.equals("Pasaporte")) scan(add, add.findViewById(R.id.addDocumentButton));
            tap(add.findViewById(R.id.add_documentacion_animal_btn));
            returnResult(add, documentos);
        }
        gestorRow(home, R.id.layDocumentacionesAnimal);
        RecyclerView list = next(home, DocumentacionActivity.class).findViewById(R.id.lvDocumentacion);
        assertEquals(2, list.getAdapter().getItemCount());
        // seen joins the visible Ver labels, so a single Ver means exactly one of the two rows has
        // its scan on the phone.
        assertEquals("Ver", seen(list));
    }

    /** A weapon's document saved with its scan (a bow's guide), the scan still there when the weapon documents are opened again. */
    @Test
    public void weaponDocumentScanKept() throws Exception {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layArmas);
        ArmasActivity armas = next(home, ArmasActivity.class);
        tap(fabItem(armas, 1));
        AddArmaActivity arco = next(armas, AddArmaActivity.class);
        pick(arco.findViewById(R.id.holder_arma_tipo_arma), 4);
        pick(arco.findViewById(R.id.holder_arma_subtipo_arma), 1);
        ((EditText) arco.findViewById(R.id.holder_arma_marcaAC)).setText("Hoyt");
        noSuggestionSearch(arco.findViewById(R.id.holder_arma_marcaAC));
        ((EditText) arco.findViewById(R.id.holder_arma_alias)).setText("Arco de caza");
        tap(arco.findViewById(R.id.add_arma_btn));
        returnResult(arco, armas);

        gestorRow(home, R.id.layDocumentacionesArma);
        DocumentacionActivity documentos = next(home, DocumentacionActivity.class);
        tap(floatingButton(documentos));
        AddDocumentacionArmaActivity add = next(documentos, AddDocumentacionArmaActivity.class);
        PermisosTest.suggestAndPick(add.findViewById(R.id.armaAC), "Arco");
        // The scan is attached in the form before saving, and the upload is waited for in
        // filemobile after the form returns.
        scan(add, add.findViewById(R.id.addDocumentButton));
        tap(add.findViewById(R.id.add_documentacion_arma_btn));
        returnResult(add, documentos);
        waitUntil("the scan stored", () -> stored(email, "filemobile").size() == 1);
        assertEquals(Scans.PDF.length, stored(email, "filemobile").get(0).get("size").getAsInt());

        gestorRow(home, R.id.layDocumentacionesArma);
        // Reopening the weapon documents still shows the scan's Ver label.
        assertEquals("Ver", seen(next(home, DocumentacionActivity.class).findViewById(R.id.lvDocumentacion)));
    }

    /** The scan buttons the list's rows show (a scan kept on the phone reads "Ver"). */
    private static String seen(RecyclerView list) {
        // Concatenates the visible scan labels across all rows: two rows with scans give VerVer,
        // and a list with none gives nothing.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView ver = row(list, i).findViewById(R.id.txt_documentacion_descargar);
            if (ver.getVisibility() == View.VISIBLE) out.append(ver.getText());
        }
        return out.toString();
    }

    /** A verified hunter's document screen holding one insurance policy, added through its form. */
    private static DocumentacionActivity insurance(String email) {
        // Adds one document with just a name, start date and end date, then returns the list
        // screen after its result, so callers can use row 0.
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layDocumentacionesCazador);
        DocumentacionActivity documentos = next(home, DocumentacionActivity.class);
        tap(floatingButton(documentos));
        AddDocumentacionCazadorActivity add = next(documentos, AddDocumentacionCazadorActivity.class);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Seguro de responsabilidad civil");
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("01/01/2026");
        ((EditText) add.findViewById(R.id.simple_form_campo5)).setText("31/12/2026");
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, documentos);
        return documentos;
    }

    /** From the first document's options, "upload", then the scan picked. */
    private static void uploadScan(DocumentacionActivity documentos) throws ReflectiveOperationException {
        // Opens the first row's options, whose upload entry is the button scan taps.
        tap(row(documentos.findViewById(R.id.lvDocumentacion), 0).findViewById(R.id.lay_cabecera));
        scan(documentos, ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_subir));
    }

    /** A screen's scan button, "pick a document", and the chooser answers with the PDF. */
    private static void scan(Activity screen, View button) throws ReflectiveOperationException {
        // Grants media images and camera up front so no permission request interrupts, and
        // registers Scans so the chooser's uri resolves a type.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(Scans.class, Scans.AUTHORITY);
        tap(button);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_document_btn));
        // The pick button starts the system chooser; the result is delivered against that intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Uri poliza = Uri.parse("content://" + Scans.AUTHORITY + "/poliza.pdf");
        // The PDF's bytes are registered for the poliza.pdf uri, whose .pdf ending makes Scans
        // report application/pdf.
        shadowOf(screen.getContentResolver()).registerInputStream(poliza, new ByteArrayInputStream(Scans.PDF));
        storage(screen);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(poliza));
    }

    /** The phone's storage as Android reports it to the app: one volume with room to spare (Robolectric reports none). */
    static void storage(Activity screen) throws ReflectiveOperationException {
        StorageManager sm = screen.getSystemService(StorageManager.class);
        // Replaces the private mStorageManager of this screen's StorageManager with a dynamic
        // proxy of IStorageManager. getVolumes returns one emulated volume rooted at /, and
        // getAllocatableBytes returns 1L << 30, that is 1,073,741,824 bytes. Every other call is
        // forwarded by reflection to the object the proxy replaced.
        Field f = StorageManager.class.getDeclaredField("mStorageManager");
        f.setAccessible(true);
        Object android = f.get(sm);
        VolumeInfo volume = new VolumeInfo("emulated;0", VolumeInfo.TYPE_EMULATED, null, null);
        volume.path = "/";
        f.set(sm, Proxy.newProxyInstance(IStorageManager.class.getClassLoader(), new Class<?>[]{IStorageManager.class}, (proxy, m, args) ->
                m.getName().equals("getVolumes") ? new VolumeInfo[]{volume} : m.getName().equals("getAllocatableBytes") ? 1L << 30 : m.invoke(android, args)));
    }

    /** The files the chooser offers: a PDF, or a picture by any other name (their bytes registered with the content resolver). */
    public static class Scans extends ContentProvider {
        /**
         * The authority Scans is registered under in scan, and the one each chooser uri is built
         * on.
         */
        static final String AUTHORITY = "com.weldarel.dianary.test.scans";
        /**
         * The bytes start with a PDF header; their count is what the stored size checks compare
         * against.
         */
        static final byte[] PDF = "%PDF-1.4 poliza escaneada".getBytes(StandardCharsets.US_ASCII);

        @Override public boolean onCreate() { return true; }
        /**
         * The type comes only from the path's ending: /poliza.pdf gives application/pdf, any other
         * path image/png.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".pdf") ? "application/pdf" : "image/png"; }
        /**
         * No rows and no writes are offered; the file bytes come from streams registered with the
         * content resolver, not from this provider.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
