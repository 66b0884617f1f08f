/*
 * Drives the sharing screens under Robolectric against the test backend. Each test builds what it
 * needs (accounts, a friendship, a validated coto, a Verde plan, a group), taps through the
 * screens, and then checks both the rows drawn and the records the backend stored. The helpers are
 * meant to be used in order: validatedCoto comes before share, because the share form picks the
 * coto by a prefix of its name, and edit expects the list to hold exactly one share already. Tests
 * that change account read the second account's lists only after switchTo and verify have put its
 * home on screen.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.AddCompartirCazadoresActivity;
import com.weldarel.dianary.Activity.AddCompartirCazadoresGrupoCodigoActivity;
import com.weldarel.dianary.Activity.CompartirCazadoresListActivity;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoConCodigoActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.backend.BackendStandIn;

/** Job 30: sharing a coto with a friend, by code and with a group from the Social tab (Verde only), and joining a hunt from a shared link. */
public class CompartirTest extends SocialScreens {
    /**
     * A link opened while signed in must pass through the splash and the home screen to the join
     * screen, with the codigoShare query value in the code field. The field is disabled, so the
     * user cannot edit the code, and the join screen stays open instead of finishing.
     */
    @Test
    public void joinHuntLinkOpensJoinScreenWithCode() {
        loginToHome(newEmail(), PW);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dianary.com/joinHunt?codigoShare=K7P2Q9"));
        // setup() takes the splash through create, start and resume with the link as its launching
        // intent, as a tapped link would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        NewHomeActivity home = next(splash, NewHomeActivity.class);
        NewEventEmpezarEventoConCodigoActivity unirse = next(home, NewEventEmpezarEventoConCodigoActivity.class);
        EditText codigo = unirse.findViewById(R.id.holder_codigo);
        assertEquals("K7P2Q9", codigo.getText().toString());
        assertFalse(codigo.isEnabled());
        assertFalse(unirse.isFinishing());
    }

    /**
     * A new account's plan is refused at the codes tile: the free-plan toast is shown, and a null
     * next started activity proves no screen was pushed.
     */
    @Test
    public void codeSharingRefusedOnFreePlan() {
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.layGridCompartirCodigos));
        assertEquals(home.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void codeShareOnVerdeNeedsAHuntingGround() {
        String email = newEmail();
        register(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        NewHomeActivity home = socialHome(email);
        tap(home.findViewById(R.id.layGridCompartirCodigos));
        CompartirCazadoresGrupoCodigoListActivity codigos = next(home, CompartirCazadoresGrupoCodigoListActivity.class);
        tap(codigos.findViewById(R.id.btn_social_add));
        AddCompartirCazadoresGrupoCodigoActivity add = next(codigos, AddCompartirCazadoresGrupoCodigoActivity.class);
        // Saving the form with no field filled in must show the missing-fields toast, keep the
        // form open and leave no sharing stored for the account.
        tap(add.findViewById(R.id.add_compartir_cazadores_grupo_codigo_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(stored(email, "compartircazadoresmobile").isEmpty());
    }

    /** The sharings list from the Social tab. */
    private static CompartirCazadoresListActivity compartidos(NewHomeActivity home) {
        // Needs the Social tab already on screen, because the sharing tile lives there; the caller
        // taps menu_icon_5 first.
        tap(home.findViewById(R.id.layGridCompartirCazadores));
        return next(home, CompartirCazadoresListActivity.class);
    }

    /**
     * Reads the text of a TextView inside a row; a view of another type under that id fails with
     * ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A hunter has a coto of theirs validated, then shares it with a friend from the Social tab's form: the sharing is in
     * both lists, sent and pending for the hunter, received for the friend, who accepts it and rejects a second one; both
     * answers still read so once the rows are drawn again (the sent list, then the received one).
     */
    @Test
    public void cotoSharedWithAFriendListedForBothAndAccepted() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(bea, PW);
        NewHomeActivity home = socialHome(ana);
        befriend(ana, bea);
        publicProfile(home);
        // The coto must exist and be validated before the share form's coto field can pick it with
        // the prefix "Llan".
        validatedCoto(home);

        tap(home.findViewById(R.id.menu_icon_5));
        CompartirCazadoresListActivity lista = compartidos(home);
        tap(fab(lista));
        AddCompartirCazadoresActivity add = next(lista, AddCompartirCazadoresActivity.class);
        PlanificarEventoTest.pick(add.findViewById(R.id.coto_autocomplete), "Llan");
        // The nick searched for is the part of the friend's email before '@', and the sent row is
        // expected to show exactly that.
        String nick = bea.substring(0, bea.indexOf('@'));
        PlanificarEventoTest.pick(add.findViewById(R.id.holder_compartir_cazadores_nickAC), nick);
        CotosTest.dropQueuedSearch(add.findViewById(R.id.holder_compartir_cazadores_nickAC));
        // Picking a nick fills the name field from the friend's profile, so nothing is typed into
        // it.
        assertEquals("Lucía Pardo", ((EditText) add.findViewById(R.id.holder_compartir_cazadores_nombre)).getText().toString());
        // Old markers, new markers and Manchas are set to Si and position to No; a plain
        // performClick checks a radio button, so only the save button goes through tap.
        for (int id : new int[]{R.id.radioButtonCompartirCazadoresMarcadoresOldSi, R.id.radioButtonCompartirCazadoresMarcadoresNewSi,
                R.id.radioButtonCompartirCazadoresPosicionNo, R.id.radioButtonCompartirCazadoresManchasSi})
            add.findViewById(id).performClick();
        tap(add.findViewById(R.id.add_compartir_cazadores_btn));
        // The form's result goes back to the list screen, which must redraw its rows before row 0
        // is read.
        returnResult(add, lista);
        View enviada = row(lista.findViewById(R.id.lvCompartirCazadores), 0);
        assertEquals(nick, text(enviada, R.id.txt_compartir_cazadores_nick));
        assertEquals("Los Llanos", text(enviada, R.id.txt_compartir_cazadores_coto));
        assertEquals(lista.getString(R.string.compartir_cazadores_estado_pendiente), text(enviada, R.id.txt_compartir_cazadores_estado));
        // A second sharing of the same coto to the same friend is sent as a server command,
        // copying the first sharing's otherCazadorId and cotoId; this is the one the friend
        // rejects below.
        JsonObject otra = new JsonObject(), primera = stored(ana, "compartircazadoresmobile").get(0);
        otra.add("claveId3", primera.get("otherCazadorId"));
        otra.add("claveId8", primera.get("cotoId"));
        command(ana, "compartircazadoresmobile/send-compartir-cazadores", otra);

        // From here on the friend's account drives the test; its home must be verified before the
        // Social tab is opened.
        home = verify(switchTo(home, bea), bea);
        tap(home.findViewById(R.id.menu_icon_5));
        publicProfile(home);
        lista = compartidos(home);
        RecyclerView filas = lista.findViewById(R.id.lvCompartirCazadores);
        // Row 0 is the first sharing, received from the sharer and shown under the sharer's nick.
        View recibida = row(filas, 0);
        assertEquals(ana.substring(0, ana.indexOf('@')), text(recibida, R.id.txt_compartir_cazadores_nick));
        assertEquals("Los Llanos", text(recibida, R.id.txt_compartir_cazadores_coto));
        tap(recibida.findViewById(R.id.txt_compartir_cazadores_aceptar));
        // Each answer asks for confirmation, and confirm accepts that dialog so the answer is
        // sent.
        confirm();
        String aceptada = lista.getString(R.string.compartir_cazadores_estado_aceptado), rechazada = lista.getString(R.string.compartir_cazadores_estado_rechazado);
        // The state changes only after the server replies, so the row is polled; the sharer's
        // stored record then carries aceptada as true.
        waitUntil("the sharing accepted", () -> text(row(filas, 0), R.id.txt_compartir_cazadores_estado).equals(aceptada));
        assertTrue(stored(ana, "compartircazadoresmobile").get(0).get("aceptada").getAsBoolean());
        // Row 1 is the sharing that was sent by command.
        tap(row(filas, 1).findViewById(R.id.txt_compartir_cazadores_rechazar));
        confirm();
        waitUntil("the second one rejected", () -> text(row(filas, 1), R.id.txt_compartir_cazadores_estado).equals(rechazada));
        // The sent and received icons refill the same RecyclerView: the friend has sent nothing
        // and has received two, and both answers must survive the rows being bound again.
        tap(lista.findViewById(R.id.img_compartir_cazadores_enviadas));
        waitUntil("no sharing sent", () -> filas.getAdapter().getItemCount() == 0);
        tap(lista.findViewById(R.id.img_compartir_cazadores_recibidas));
        waitUntil("both received", () -> filas.getAdapter().getItemCount() == 2);
        assertEquals(aceptada, text(row(filas, 0), R.id.txt_compartir_cazadores_estado));
        assertEquals(rechazada, text(row(filas, 1), R.id.txt_compartir_cazadores_estado));
    }

    /** The coto "Los Llanos" (in Almadén) added from the cotos list and validated. */
    private static void validatedCoto(NewHomeActivity home) {
        // The town lookup is primed before the cotos screen opens, so that addCoto finds Almadén
        // for "Los Llanos".
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\"}");
        CotosActivity cotos = CotosTest.openCotos(home);
        CotosTest.addCoto(cotos, "Los Llanos");
        // Validar is chosen from the coto's options dialog, and confirm accepts the question it
        // asks.
        tap(CotosTest.options(cotos).findViewById(R.id.lay_dialog_coto_validar));
        confirm();
        CotosTest.openCotos(home);
    }

    /** A share saved from a list's form: the coto picked, and the group when one is named; old markers shared, the rest not. */
    private static void share(CompartirCazadoresGrupoCodigoListActivity lista, String grupo) {
        tap(lista.findViewById(R.id.btn_social_add));
        AddCompartirCazadoresGrupoCodigoActivity add = next(lista, AddCompartirCazadoresGrupoCodigoActivity.class);
        PlanificarEventoTest.pick(add.findViewById(R.id.coto_autocomplete), "Llan");
        // With a null grupo the share is by code; with a group name given, the group is picked
        // from its autocomplete by that text.
        if (grupo != null) PlanificarEventoTest.pick(add.findViewById(R.id.grupo_autocomplete), grupo);
        // Both kinds set old markers to Si and new markers and position to No; the fourth choice
        // is Cacería activa No for a code share and Manchas No for a group share.
        for (int id : new int[]{R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresOldSi, R.id.radioButtonCompartirCazadoresGrupoCodigoMarcadoresNewNo,
                R.id.radioButtonCompartirCazadoresGrupoCodigoPosicionNo, grupo == null ? R.id.radioButtonCompartirCazadoresGrupoCodigoCaceriaActivaNo
                : R.id.radioButtonCompartirCazadoresGrupoCodigoManchasNo})
            add.findViewById(id).performClick();
        tap(add.findViewById(R.id.add_compartir_cazadores_grupo_codigo_btn));
        returnResult(add, lista);
    }

    /** The list's one share edited from its row's Editar, shown to its owner, with the position shared: the list holds it once, sharing it. */
    private static void edit(CompartirCazadoresGrupoCodigoListActivity lista) {
        // Precondition: the list holds exactly one share and it belongs to the signed-in account,
        // since the Editar text must be visible.
        RecyclerView rows = lista.findViewById(R.id.rv_social);
        View editar = row(rows, 0).findViewById(R.id.txt_compartir_cazadores_grupo_codigo_editar);
        assertEquals(View.VISIBLE, editar.getVisibility());
        tap(editar);
        AddCompartirCazadoresGrupoCodigoActivity add = next(lista, AddCompartirCazadoresGrupoCodigoActivity.class);
        add.findViewById(R.id.radioButtonCompartirCazadoresGrupoCodigoPosicionSi).performClick();
        tap(add.findViewById(R.id.add_compartir_cazadores_grupo_codigo_btn));
        returnResult(add, lista);
        // Saving the edit must update the row rather than add one, so the count stays at 1 and the
        // position icon is now drawn from check_yes.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(R.drawable.check_yes, shadowOf(((ImageView) row(rows, 0).findViewById(R.id.image_compartir_cazadores_grupo_codigo_posicion)).getDrawable()).getCreatedFromResId());
    }

    /**
     * On Verde, a coto shared by code shows the code the server made, to copy; shared with the hunter's group, it is listed
     * under groups. Each is edited by its owner.
     */
    @Test
    public void codeAndGroupSharesListedAndEdited() {
        String email = newEmail();
        register(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        NewHomeActivity home = socialHome(email);
        validatedCoto(home);
        tap(home.findViewById(R.id.menu_icon_5));
        publicProfile(home);
        // The group must exist before share can pick it by "Robles"; its row later reads Sociedad
        // Los Robles.
        GruposTest.addGroup(home);

        tap(home.findViewById(R.id.layGridCompartirCodigos));
        CompartirCazadoresGrupoCodigoListActivity codigos = next(home, CompartirCazadoresGrupoCodigoListActivity.class);
        share(codigos, null);
        View porCodigo = row(codigos.findViewById(R.id.rv_social), 0);
        // The code is made by the server, so it is read from the row rather than fixed: only its
        // length of 6, and that the success toast quotes it, are checked.
        String codigo = text(porCodigo, R.id.txt_compartir_cazadores_grupo_codigo_codigo);
        assertEquals(6, codigo.length());
        assertEquals(codigos.getString(R.string.toast_add_compartir_cazadores_grupo_codigo_codigo_ok, codigo), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, porCodigo.findViewById(R.id.image_compartir_cazadores_grupo_codigo_copiar).getVisibility());
        assertEquals("Los Llanos", text(porCodigo, R.id.txt_compartir_cazadores_grupo_codigo_coto));
        edit(codigos);

        // The groups tile opens the same list screen class, but it lists group shares only: the
        // code share made above is not counted, and the count is 1.
        tap(home.findViewById(R.id.layGridCompartirGrupos));
        CompartirCazadoresGrupoCodigoListActivity conGrupos = next(home, CompartirCazadoresGrupoCodigoListActivity.class);
        share(conGrupos, "Robles");
        RecyclerView enGrupos = conGrupos.findViewById(R.id.rv_social);
        assertEquals(1, enGrupos.getAdapter().getItemCount());
        assertEquals("Sociedad Los Robles", text(row(enGrupos, 0), R.id.txt_compartir_cazadores_grupo_codigo_grupo));
        edit(conGrupos);
    }

    /**
     * A second hunter joins by code: a made-up code is not valid; the owner's code can't start a hunt until the owner's hunt
     * on the shared coto is under way (sent from the owner's other phone); then it starts one of that hunt's kind there.
     */
    @Test
    public void joinByCodeOnceTheOwnersHuntIsUnderWay() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        BACKEND.setPlan(ana, BackendStandIn.VERDE);
        NewHomeActivity home = socialHome(ana);
        validatedCoto(home);
        tap(home.findViewById(R.id.layGridCompartirCodigos));
        CompartirCazadoresGrupoCodigoListActivity codigos = next(home, CompartirCazadoresGrupoCodigoListActivity.class);
        share(codigos, null);
        String codigo = text(row(codigos.findViewById(R.id.rv_social), 0), R.id.txt_compartir_cazadores_grupo_codigo_codigo);
        // The coto's id, read from the sharer's stored record, ties the later checks of the map
        // screen and the server record to the shared coto.
        long cotoId = stored(ana, "compartircazadoresmobile").get(0).get("cotoId").getAsLong();

        home = verify(switchTo(home, bea), bea);
        Application app = RuntimeEnvironment.getApplication();
        // The phone and a validated wifi network are set on the application before the hunt is
        // started from the home screen.
        HuntSteps.phone(app);
        HuntSteps.validatedWifi(app);
        // btnAdd is a private field of the home screen, so it is read by reflection in order to
        // tap it.
        Field add = NewHomeActivity.class.getDeclaredField("btnAdd");
        add.setAccessible(true);
        tap((View) add.get(home));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonEmpezarCaceriaConCodigo).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventEmpezarEventoConCodigoActivity unirse = next(nuevo, NewEventEmpezarEventoConCodigoActivity.class);
        // Two codes are tried on the same screen: a code that does not exist gets error_codigo,
        // and the real code, while no owner's hunt is under way, gets error_codigo_cannot_start.
        // String.valueOf turns a null latest toast into "null", so the wait keeps polling instead
        // of failing.
        for (String[] intento : new String[][]{{"NOEXISTE", unirse.getString(R.string.error_codigo)}, {codigo, unirse.getString(R.string.error_codigo_cannot_start)}}) {
            ((EditText) unirse.findViewById(R.id.holder_codigo)).setText(intento[0]);
            tap(unirse.findViewById(R.id.start_evento_btn));
            waitUntil(intento[1], () -> intento[1].equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }

        JsonObject inicio = new JsonObject(); // the owner's Montería (3) on the coto, started on the owner's other phone
        inicio.addProperty("claveId2", "{\"tipoEventoId\": 1, \"subtipoEventoId\": 3, \"cotoId\": " + cotoId + "}");
        // Only once this command has started the owner's hunt on the coto does the same code go
        // through.
        command(ana, "eventoencursomobile/inicio-evento-en-curso", inicio);
        tap(unirse.findViewById(R.id.start_evento_btn));
        // The battery and location dialogs appear after the server answers the code, so the test
        // waits for the cancel button before tapping.
        waitUntil("the code's answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_cancelar) != null);
        HuntSteps.tapDialog("btn_dialog_texto_generico_cancelar"); // battery optimisation left on
        HuntSteps.tapDialog("btn_dialog_texto_generico_aceptar"); // the location explanation
        MapsActivity maps = next(unirse, MapsActivity.class);
        // The map screen receives the shared coto's id and the owner's subtype 3 as TIPOCACERIAID,
        // so the joined hunt has the owner's kind.
        assertEquals(cotoId, maps.getIntent().getLongExtra(MapsActivity.COTO_ID, 0));
        assertEquals(3, maps.getIntent().getLongExtra("TIPOCACERIAID", 0));
        assertEquals("Los Llanos", ((TextView) maps.findViewById(R.id.txt_title_map)).getText().toString());
        // claveId2 holds JSON as a string, so it is parsed before its cotoId is compared with the
        // shared coto's id.
        waitUntil("the hunt started on the server on the coto", () -> stored(bea, "eventoencursomobile").stream().anyMatch(o -> o.has("claveId2")
                && JsonParser.parseString(o.get("claveId2").getAsString()).getAsJsonObject().get("cotoId").getAsLong() == cotoId));
    }
}
