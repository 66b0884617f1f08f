package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddTrofeoActivity;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.DetalleTrofeoActivity;
import com.weldarel.dianary.Activity.DondeHeCazadoActivity;
import com.weldarel.dianary.Activity.EventosActivity;
import com.weldarel.dianary.Activity.HomologacionTrofeoActivity;
import com.weldarel.dianary.Activity.MedicionTrofeoActivity;
import com.weldarel.dianary.Activity.MisCacceriasActivity;
import com.weldarel.dianary.Activity.NaturalizacionTrofeoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.TrofeoMedalleroActivity;
import com.weldarel.dianary.Activity.TrofeoPhotosActivity;
import com.weldarel.dianary.Activity.TrofeosListActivity;
import com.weldarel.dianary.Managers.services.DianaryFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Job 25: a trophy added from the Diario tab's trophies, listed and stored; a form without its subspecies refused;
 * a trophy measured, homologated and given its taxidermy from its options, keeping its name in the list, all shown in
 * its detail; a photo added on its photos screen, there when the screen opens again.
 */
public class TrofeosTest extends GestorScreens {

    /** Types into a suggestions field, runs its search off the main thread (as a phone does) and taps suggestion 0. */
    private static void suggestAndPick(AutoCompleteTextView field, String text) throws ReflectiveOperationException {
        field.setText(text, false);
        noSuggestionSearch(field);
        android.widget.Filter filter = ((Filterable) field.getAdapter()).getFilter();
        Thread filtering = new Thread(() -> filter.filter(text));
        filtering.start();
        waitUntil("the suggestions for " + text, () -> !filtering.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.getAdapter().getCount() > 0);
        ListView suggestions = new ListView(field.getContext());
        suggestions.setAdapter(field.getAdapter());
        field.setText(filter.convertResultToString(field.getAdapter().getItem(0)), false);
        field.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        noSuggestionSearch(field);
    }

    /** Logs in and opens the Diario tab's trophies, with a town and a subspecies that the add form can find. */
    private static TrofeosListActivity trofeos(String email) {
        return trofeos(places(loginToHome(email, PW)));
    }

    /** The home, with a town and a subspecies that the add form can find. */
    private static NewHomeActivity places(NewHomeActivity home) {
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        BACKEND.putSubespecie(1, "{\"id\": 7, \"nombre\": \"Ciervo ibérico\"}");
        return home;
    }

    /** The Diario tab's trophies. */
    private static TrofeosListActivity trofeos(NewHomeActivity home) {
        tap(home.findViewById(R.id.menu_icon_3));
        tap(home.findViewById(R.id.layTrofeos));
        return next(next(home, EventosActivity.class), TrofeosListActivity.class);
    }

    /** The add form filled in but for its subspecies. */
    private static AddTrofeoActivity addForm(TrofeosListActivity trofeos) throws ReflectiveOperationException {
        tap(floatingButton(trofeos));
        AddTrofeoActivity add = next(trofeos, AddTrofeoActivity.class);
        tap(add.findViewById(R.id.holder_trofeo_caceria_fecha));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        pick(add.findViewById(R.id.tipo_caza_mayor_spinner), 3);
        suggestAndPick(add.findViewById(R.id.holder_coto_localidadAC), "Almad");
        ((AutoCompleteTextView) add.findViewById(R.id.holder_coto_nombreAC)).setText("Los Llanos", false);
        noSuggestionSearch(add.findViewById(R.id.holder_coto_nombreAC));
        ((EditText) add.findViewById(R.id.holder_trofeo_alias)).setText("El de la sierra");
        return add;
    }

    @Test
    public void trophyAdded() throws ReflectiveOperationException {
        String email = newEmail();
        TrofeosListActivity trofeos = trofeos(email);
        AddTrofeoActivity add = addForm(trofeos);
        tap(add.findViewById(R.id.add_trofeo_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(email, "trofeomobile").isEmpty());

        suggestAndPick(add.findViewById(R.id.holder_trofeo_subespecieAC), "Cier");
        tap(add.findViewById(R.id.add_trofeo_btn));
        returnResult(add, trofeos);
        JsonObject trofeo = stored(email, "trofeomobile").get(0);
        assertEquals("El de la sierra", trofeo.get("nombreTrofeo").getAsString());
        assertEquals(7, trofeo.get("subespecieCinegeticaId").getAsLong());
        RecyclerView list = trofeos.findViewById(R.id.lvTrofeo);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("El de la sierra", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_nombre)).getText().toString());
    }

    /** A trophy of a coto hunted on, picked on the add form: the coto's options from Analytics → "Dónde he cazado" list it, its row showing its subspecies. */
    @Test
    public void trophyListedInItsCoto() throws ReflectiveOperationException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        NewHomeActivity home = places(HuntSteps.enterHunt(HeatmapTest.dehesa(newEmail()), day, 1, "Dehesa"));
        TrofeosListActivity trofeos = trofeos(home);
        AddTrofeoActivity add = addForm(trofeos);
        suggestAndPick(add.findViewById(R.id.holder_coto_nombreAC), "Dehe");
        noSuggestionSearch(add.findViewById(R.id.holder_coto_localidadAC)); // the coto's town, which the pick types in
        suggestAndPick(add.findViewById(R.id.holder_trofeo_subespecieAC), "Cier");
        tap(add.findViewById(R.id.add_trofeo_btn));
        returnResult(add, trofeos);

        DondeHeCazadoActivity donde = HeatmapTest.dondeHeCazado(home);
        tap(donde.findViewById(R.id.btn_donde_he_cazado_lista));
        CotosActivity cotos = next(donde, CotosActivity.class);
        tap(CotosTest.options(cotos).findViewById(R.id.lay_dialog_trofeos));
        RecyclerView list = next(cotos, TrofeosListActivity.class).findViewById(R.id.lvTrofeo);
        assertEquals("Ciervo ibérico", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_subespecie)).getText().toString());
    }

    /** On a fresh login, the hunted coto's "Cacerías" from Analytics → "Dónde he cazado" counts and lists its hunt. */
    @Test
    public void huntsListedInItsCoto() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        NewHomeActivity home = relogin(HuntSteps.enterHunt(HeatmapTest.dehesa(newEmail()), day, 1, "Dehesa"), PW);
        DondeHeCazadoActivity donde = HeatmapTest.dondeHeCazado(home);
        tap(donde.findViewById(R.id.btn_donde_he_cazado_lista));
        CotosActivity cotos = next(donde, CotosActivity.class);
        tap(CotosTest.options(cotos).findViewById(R.id.lay_dialog_cacerias));
        CaceriasPasadasActivity cacerias = next(next(cotos, MisCacceriasActivity.class), CaceriasPasadasActivity.class);
        assertEquals(cacerias.getString(R.string.calendario_cacerias) + " (1)", cacerias.getTitle().toString());
        View row = row(cacerias.findViewById(R.id.simple_list_recycler), 0);
        assertEquals("La Dehesa", ((TextView) row.findViewById(R.id.txt_caceria_pasada_lugar)).getText().toString());
    }

    /**
     * A male's measurement (the third type, bronze medal, sent as id 5) and homologation (the fourth, silver medal), and
     * its taxidermy (half body): the trophy's detail shows their scores with their unit, their medals and the taxidermy's
     * kind, and the weight and shot distance typed on the add form with their units; its row its subspecies, last score and
     * place, under its medal. A picture picked on its photos
     * screen and saved is listed when the screen opens again.
     */
    @Test
    public void trophyMeasuredHomologatedAndPhotographed() throws ReflectiveOperationException {
        String email = newEmail();
        TrofeosListActivity trofeos = trofeos(email);
        AddTrofeoActivity add = addForm(trofeos);
        suggestAndPick(add.findViewById(R.id.holder_trofeo_subespecieAC), "Cier");
        ((EditText) add.findViewById(R.id.holder_trofeo_peso)).setText("92.5");
        ((EditText) add.findViewById(R.id.holder_trofeo_distancia)).setText("180");
        tap(add.findViewById(R.id.add_trofeo_btn));
        returnResult(add, trofeos);
        RecyclerView list = trofeos.findViewById(R.id.lvTrofeo);

        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_medicion));
        MedicionTrofeoActivity medicion = next(trofeos, MedicionTrofeoActivity.class);
        pick(medicion.findViewById(R.id.holder_medicion_tipo_trofeo), 3);
        ((EditText) medicion.findViewById(R.id.holder_medicion_puntuacion)).setText("185.5");
        tap(medicion.findViewById(R.id.return_results_btn));
        returnResult(medicion, trofeos);
        JsonObject medida = stored(email, "trofeomobile").get(1);
        assertEquals(5, medida.get("tipoTrofeoMedicionId").getAsLong());
        assertEquals(185.5, medida.get("puntuacionMedicion").getAsDouble(), 0.001);
        assertEquals("El de la sierra", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_nombre)).getText().toString());

        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_homologacion));
        HomologacionTrofeoActivity homologacion = next(trofeos, HomologacionTrofeoActivity.class);
        pick(homologacion.findViewById(R.id.holder_homologacion_tipo_trofeo), 4);
        ((EditText) homologacion.findViewById(R.id.holder_homologacion_puntuacion)).setText("190.25");
        tap(homologacion.findViewById(R.id.return_results_btn));
        returnResult(homologacion, trofeos);

        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_naturalizacion));
        NaturalizacionTrofeoActivity naturalizacion = next(trofeos, NaturalizacionTrofeoActivity.class);
        pick(naturalizacion.findViewById(R.id.holder_naturalizacion_tipo_disecado), 2);
        tap(naturalizacion.findViewById(R.id.return_results_btn));
        returnResult(naturalizacion, trofeos);

        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_detalle));
        DetalleTrofeoActivity detalle = next(trofeos, DetalleTrofeoActivity.class);
        assertEquals("185.50 pts", ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_puntuacion_medicion)).getText().toString());
        assertEquals("Medalla de bronce", ((TextView) detalle.findViewById(R.id.txt_detalle_tipo_trofeo_medicion)).getText().toString());
        assertEquals("190.25 pts", ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_puntuacion_homologacion)).getText().toString());
        assertEquals("Medalla de plata", ((TextView) detalle.findViewById(R.id.txt_detalle_tipo_trofeo_homologacion)).getText().toString());
        assertEquals("Medio cuerpo", ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_tipo_disecado)).getText().toString());
        assertEquals("92.50 kg", ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_peso)).getText().toString());
        assertEquals("180 m", ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_distancia)).getText().toString());
        // Its row: its subspecies, its last score (the homologation's) and its place; listed under its medal, silver.
        assertEquals("Ciervo ibérico", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_subespecie)).getText().toString());
        assertEquals("190.25 pts", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_medicion)).getText().toString());
        assertEquals("Los Llanos", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_lugar)).getText().toString());
        tap(trofeos.findViewById(R.id.img_trofeo_plata));
        assertEquals(1, list.getAdapter().getItemCount());

        // Its photos screen: a picture picked with the system's file chooser, saved, and listed when it opens again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(DocumentacionTest.Scans.class, DocumentacionTest.Scans.AUTHORITY);
        TrofeoPhotosActivity fotos = photos(trofeos, list);
        tap(fotos.findViewById(R.id.fab_gallery));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_document_btn));
        Intent chooser = shadowOf(fotos).getNextStartedActivity();
        Uri foto = Uri.parse("content://" + DocumentacionTest.Scans.AUTHORITY + "/trofeo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(fotos.getContentResolver()).registerInputStreamSupplier(foto, () -> new ByteArrayInputStream(png.toByteArray()));
        DocumentacionTest.storage(fotos);
        shadowOf(fotos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(foto));
        waitUntil("the picture added", () -> ((RecyclerView) fotos.findViewById(R.id.lvPhotos)).getAdapter().getItemCount() == 1);
        tap(fotos.findViewById(R.id.return_results_btn));
        waitUntil("the photos saved", fotos::isFinishing);
        assertEquals(fotos.getString(R.string.toast_photos_trofeo_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) photos(trofeos, list).findViewById(R.id.lvPhotos)).getAdapter().getItemCount());
    }

    /**
     * The trophies' medal pager (TrofeoMedalleroActivity, opened by a push that names it): the options button on the
     * trophy's page asks the server for its detail and opens it, its name shown.
     */
    @Test
    public void trophyPageOfTheMedalPagerOpensItsDetail() throws ReflectiveOperationException {
        String email = newEmail();
        TrofeosListActivity trofeos = trofeos(email);
        AddTrofeoActivity add = addForm(trofeos);
        suggestAndPick(add.findViewById(R.id.holder_trofeo_subespecieAC), "Cier");
        tap(add.findViewById(R.id.add_trofeo_btn));
        returnResult(add, trofeos);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title_loc_key", "DetalleTrofeoActivity_title");
        push.putString("gcm.n.body_loc_key", "DetalleTrofeoActivity_title");
        push.putString("cazadorId", String.valueOf(serverProfile().getCazadorId()));
        push.putString("notificacionId", "44");
        push.putString("activityId", TrofeoMedalleroActivity.class.getName());
        Robolectric.buildService(DianaryFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(44).contentIntent).getSavedIntent();
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class, tap).setup().get();
        TrofeoMedalleroActivity medallero = next(home, TrofeoMedalleroActivity.class);

        tap(medallero.findViewById(R.id.btn_opciones_trofeo));
        DetalleTrofeoActivity detalle = next(medallero, DetalleTrofeoActivity.class);
        assertEquals("El de la sierra", ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_nombre)).getText().toString());
    }

    /** The trophy's photos screen, from its options. */
    private static TrofeoPhotosActivity photos(TrofeosListActivity trofeos, RecyclerView list) {
        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_fotos));
        return next(trofeos, TrofeoPhotosActivity.class);
    }
}
