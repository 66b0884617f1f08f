/*
 * Checks hunting groups from the Social tab against the server's stored records: creating one on
 * the Verde plan, inviting a friend by nick and seeing both as participants from either account,
 * promoting a participant to admin, keeping a fetched portrait only once on the phone, and
 * refusing creation on the free plan. Plans and friendships are set on the server before the home
 * is opened. The addGroup and participantes helpers walk the screens from the home on each call,
 * so every call opens fresh screens rather than reusing old ones, and count reads a participants
 * screen's row total.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddGrupoActivity;
import com.weldarel.dianary.Activity.AddInvitacionGrupoActivity;
import com.weldarel.dianary.Activity.InvitacionesListActivity;
import com.weldarel.dianary.Activity.ParticipantesGrupoListActivity;
import com.weldarel.dianary.Activity.GruposListActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;

import standin.backend.BackendStandIn;

/** Job 29: groups from the Social tab; adding one needs the Verde plan; its admin invites a friend by nick, who joins, and may make one on the Verde plan admin. */
public class GruposTest extends SocialScreens {
    /**
     * Creates the group as the Verde-plan owner, invites the friend from the participants screen,
     * accepts as the friend, and checks that both accounts see two participants.
     */
    @Test
    public void groupAddedOnVerdeFriendInvitedByNickAndBothSeeParticipants() throws Exception {
        String email = newEmail(), amiga = newEmail();
        register(email, PW);
        register(amiga, PW);
        // Only the owner gets the Verde plan; the friend stays on her default plan and still
        // joins.
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        befriend(email, amiga);
        NewHomeActivity home = socialHome(email);

        // Leaves the groups list open with the new group as its only row.
        GruposListActivity grupos = addGroup(home);

        RecyclerView lista = grupos.findViewById(R.id.lvGrupo);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Sociedad Los Robles", ((TextView) row(lista, 0).findViewById(R.id.txt_grupo_nombre)).getText().toString());
        List<JsonObject> guardados = stored(email, "grupocazadormobile");
        assertEquals(1, guardados.size());
        // The society radio button chosen in addGroup is stored as sociedadCaza true.
        assertEquals(true, guardados.get(0).get("sociedadCaza").getAsBoolean());

        ParticipantesGrupoListActivity participantes = participantes(home);
        // At first the owner is the sole participant.
        assertEquals(1, count(participantes));
        tap(fab(participantes));
        AddInvitacionGrupoActivity invitar = next(participantes, AddInvitacionGrupoActivity.class);
        String nick = stored(email, "amigocazadormobile").get(0).get("nick").getAsString(); // the friend's nick, as they tell it
        ((EditText) invitar.findViewById(R.id.et_form_1)).setText(nick);
        ((EditText) invitar.findViewById(R.id.et_form_2)).setText("Únete a la sociedad");
        tap(invitar.findViewById(R.id.btn_form_1));
        // Hands the invitation screen's result back to the participants screen it was opened from.
        returnResult(invitar, participantes);
        List<JsonObject> recibidas = stored(amiga, "solicitudmobile");
        // Drops requests without a grupoId, leaving only group invitations, so any other requests
        // the friend holds do not change the count.
        recibidas.removeIf(o -> !o.has("grupoId"));
        assertEquals(1, recibidas.size());
        assertEquals("Únete a la sociedad", recibidas.get(0).get("extraInfo").getAsString());

        // The app switches to the friend's account and verifies it before her requests are opened.
        home = verify(switchTo(home, amiga), amiga);
        tap(home.findViewById(R.id.menu_icon_5));
        publicProfile(home);
        tap(home.findViewById(R.id.layGridSolicitudes));
        InvitacionesListActivity solicitudes = next(home, InvitacionesListActivity.class);
        // Accepts the first and only invitation; confirm answers the dialog that follows.
        tap(row(solicitudes.findViewById(R.id.lvInvitacion), 0).findViewById(R.id.txt_invitacion_aceptar));
        confirm();
        // The acceptance is stored in the background, so the friend's groups are polled until one
        // appears.
        waitUntil("the friend in the group", () -> stored(amiga, "grupocazadormobile").size() == 1);
        assertEquals(2, count(participantes(home)));

        // Back on the owner's account, a freshly opened participants screen must also show both.
        home = switchTo(home, email);
        tap(home.findViewById(R.id.menu_icon_5));
        assertEquals(2, count(participantes(home)));
    }

    /** A friend on the Verde plan who joined the group, made admin from its participants, is still admin there when reopened. */
    @Test
    public void participantOnVerdeMadeAdminStaysAdmin() throws Exception {
        // Both accounts get Verde: the owner needs it to create the group, and a friend on that
        // plan is the case this test covers.
        String email = newEmail(), amiga = newEmail();
        register(email, PW);
        register(amiga, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        BACKEND.setPlan(amiga, BackendStandIn.VERDE);
        befriend(email, amiga);
        NewHomeActivity home = socialHome(email);
        addGroup(home);
        // The invitation is sent and accepted through server commands rather than screens: claveId
        // is the friend's id from the owner's friend list, claveId3 is the group's id.
        JsonObject invitacion = new JsonObject(); // the friend invited, and joining from her phone
        invitacion.add("claveId", stored(email, "amigocazadormobile").get(0).get("amigoCazadorId"));
        invitacion.add("claveId3", stored(email, "grupocazadormobile").get(0).get("grupoId"));
        JsonObject acepta = new JsonObject();
        // The solicitudId returned by sending becomes claveId2 of the friend's acceptance.
        acepta.add("claveId2", command(email, "solicitudmobile/send-invitacion-grupo-cazador", invitacion).get("solicitudId"));
        command(amiga, "solicitudmobile/accept-invitacion", acepta);

        ParticipantesGrupoListActivity participantes = participantes(home);
        RecyclerView lista = participantes.findViewById(R.id.lvParticipanteGrupo);
        // Row order is not assumed: if row 0 shows the admin label it is the owner's, so the
        // friend is row 1; otherwise she is row 0.
        int amigaRow = row(lista, 0).findViewById(R.id.txt_participante_admin).getVisibility() == View.VISIBLE ? 1 : 0;
        tap(row(lista, amigaRow).findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_participantes_admin));
        confirm();
        // Waits for the success toast; String.valueOf turns a missing toast into "null", so the
        // comparison stays false instead of throwing.
        waitUntil("the admin role given", () -> participantes.getString(R.string.ok_participante_set_admin_toast).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Reopened from the home, so the labels come from freshly loaded data.
        lista = participantes(home).findViewById(R.id.lvParticipanteGrupo);
        assertEquals(2, lista.getAdapter().getItemCount());
        // Both rows, owner and friend, must show the admin label.
        for (int i = 0; i < 2; i++) assertEquals(View.VISIBLE, row(lista, i).findViewById(R.id.txt_participante_admin).getVisibility());
    }

    /** The hunter's picture, fetched for the group's participants, is kept once: opened again, the screen finds it on the phone. */
    @Test
    public void participantPictureKeptOnce() throws Exception {
        String email = newEmail();
        register(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        // A 40 × 30 PNG is made here and base64-encoded into the JSON text, with its extension,
        // that the upload command takes as claveId2.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject foto = new JsonObject();
        foto.addProperty("claveId2", "{\"extension\": \"png\", \"bytes\": \"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
        // The multimediaId returned names the portrait and is later matched against the portraitId
        // column on the phone.
        String portraitId = command(email, "filemobile/update-user-image", foto).get("multimediaId").getAsString();
        NewHomeActivity home = socialHome(email);
        DocumentacionTest.storage(home);
        addGroup(home);
        // The participants screen is opened twice, each time waiting until the picture download
        // executor stops, so the second opening can find what the first kept.
        for (int i = 0; i < 2; i++) {
            participantes(home);
            waitUntil("the pictures fetched", () -> !DownloadFotosExecutor.RUNNING);
        }
        // One row for this portraitId means the second opening reused the kept picture instead of
        // storing another; try-with-resources closes the cursor.
        try (Cursor kept = FileMobileDbHelper.getInstance(home).getReadableDatabase().query("file_mobile", null, "portraitId = ?", new String[]{portraitId}, null, null, null)) {
            assertEquals(1, kept.getCount());
        }
    }

    /** The participants screen of the first group, opened from the Social tab's groups. */
    private static ParticipantesGrupoListActivity participantes(NewHomeActivity home) {
        // Starts from the home's groups tile, which the callers reach on the Social tab.
        tap(home.findViewById(R.id.layGridGrupos));
        GruposListActivity grupos = next(home, GruposListActivity.class);
        // Opens the options dialog of the first group's row; its participants entry leads to the
        // screen returned.
        tap(row(grupos.findViewById(R.id.lvGrupo), 0).findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_grupos_participantes));
        return next(grupos, ParticipantesGrupoListActivity.class);
    }

    /**
     * Row total of the participants list, one row per member.
     */
    private static int count(ParticipantesGrupoListActivity participantes) {
        return ((RecyclerView) participantes.findViewById(R.id.lvParticipanteGrupo)).getAdapter().getItemCount();
    }

    /**
     * A new account with no plan set taps the groups list's add button: the free-plan toast
     * appears and no screen is started.
     */
    @Test
    public void addingGroupRefusedOnFreePlan() {
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.layGridGrupos));
        GruposListActivity grupos = next(home, GruposListActivity.class);
        tap(fab(grupos));
        assertEquals(grupos.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        // A null next started activity shows the add-group screen was never launched.
        assertNull(shadowOf(grupos).getNextStartedActivity());
    }

    /** The hunters' society "Sociedad Los Robles" added from the Social tab's groups list, which stays open. */
    static GruposListActivity addGroup(NewHomeActivity home) {
        tap(home.findViewById(R.id.layGridGrupos));
        GruposListActivity grupos = next(home, GruposListActivity.class);
        // On a free plan this button shows a toast instead of opening the form, so callers set
        // Verde first.
        tap(fab(grupos));
        AddGrupoActivity add = next(grupos, AddGrupoActivity.class);
        ((EditText) add.findViewById(R.id.holder_grupo_nombre)).setText("Sociedad Los Robles");
        // Marks the group as a hunters' society, which the server stores as sociedadCaza.
        add.findViewById(R.id.radioButtonSociedadCazadores).performClick();
        tap(add.findViewById(R.id.upload_grupo_btn));
        // Returns the add screen's result to the groups list, which callers then read with the new
        // group as a row.
        returnResult(add, grupos);
        return grupos;
    }
}
