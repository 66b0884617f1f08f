/*
 * Walks the three registration steps: personal data with a date picker and nationality, place with
 * a server-filtered town, and credentials. Registration lands on home, where the unverified
 * profile triggers a code dialog. Its cancel path resends the mail, which is checked both in the
 * app's state and in the backend's stored requests. Entering the backend's code restarts through
 * the splash, and the server's copy of the profile must then be verified. tap, choose,
 * chooseRemote and shown drive the main looper so that views and dialogs update between steps.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomInputDialog;
import com.weldarel.dianary.Activity.DetallePerfilActivity;
import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.RegistroActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Job 2: register through the three steps of RegistroActivity, then resend the mail and verify the account from home;
 * the profile then shows the nationality picked.
 */
public class RegistroTest extends AppTest {

    /** A tap, after the time the safe click listeners ask between taps. */
    private static void tap(View v) {
        // The main looper's clock is moved 700 ms before the click, so a listener that ignores
        // quick repeat taps accepts it. The idle afterwards runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // performClick returns true only when a click listener handled the tap.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text, waits for the suggestion and picks it from the drop-down list. */
    private static void choose(AutoCompleteTextView field, String text, String suggestion) throws ReflectiveOperationException {
        // A null text skips typing; chooseRemote uses this after it has started filtering itself.
        if (text != null) {
            field.requestFocus();
            field.setText(text);
        }
        // The wait ends once the adapter's first item reads exactly as the expected suggestion.
        waitUntil("the suggestion " + suggestion, () -> field.getAdapter().getCount() > 0
                && suggestion.equals(String.valueOf(field.getAdapter().getItem(0))));
        // Main-thread work that falls due within 300 ms runs before the drop-down is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The private mPopup field gives the drop-down's ListView. Position 0 is then clicked with
        // a freshly built row view, picking the first suggestion.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(field)).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same for a field whose suggestions come from the server. On a phone the filter runs on a worker thread while
     * the SDK answers on the main thread; Robolectric's Filter runs it on the calling thread, so the text is put without
     * filtering and the field's own filter is run from a worker thread here.
     */
    private static void chooseRemote(AutoCompleteTextView field, String text, String suggestion) throws ReflectiveOperationException {
        field.requestFocus();
        // setText with false puts the text in without starting the field's own filtering.
        field.setText(text, false);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // The adapter's filter is run from a new thread, and its results arrive while choose
        // waits.
        new Thread(() -> filter.filter(text)).start();
        choose(field, null, suggestion);
    }

    /**
     * Dialogs are scanned from the newest, so the latest showing dialog of the given type is
     * returned. AssertionError is thrown if none is showing.
     */
    private static <D extends Dialog> D shown(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void registerInThreeStepsThenResendAndVerifyFromHome() throws ReflectiveOperationException {
        JsonObject toledo = new JsonObject();
        toledo.addProperty("localidad", "Toledo");
        toledo.addProperty("provinciaId", 45);
        toledo.addProperty("provincia", "Toledo");
        toledo.addProperty("comunidadAutonomaId", 8);
        toledo.addProperty("comunidadAutonoma", "Castilla-La Mancha");
        // The backend's localidad with id 1 is Toledo, so typing "tol" later can suggest it with
        // its province and region.
        BACKEND.putLocalidad(1, toledo.toString());
        String email = newEmail();

        LandingActivity landing = startToLanding();
        tap(landing.findViewById(R.id.btn_onboarding));
        RegistroActivity registro = next(landing, RegistroActivity.class);

        ((EditText) registro.findViewById(R.id.editText0)).setText("Lucía");
        ((EditText) registro.findViewById(R.id.editText1)).setText("Pardo");
        tap(registro.findViewById(R.id.editText3));
        DatePickerDialog picker = shown(DatePickerDialog.class);
        // DatePickerDialog months count from zero, so 4 is May: the birth date is 12 May 1985.
        picker.updateDate(1985, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(registro.findViewById(R.id.autoCompleteTextView), "Spanish", "Spanish");
        registro.findViewById(R.id.radioButtonFemale).performClick();
        tap(registro.findViewById(R.id.button_next));

        // Step two opens with the country already reading "Spain" after the Spanish nationality
        // was picked.
        assertEquals("Spain", ((TextView) registro.findViewById(R.id.autoCompleteCountry)).getText().toString());
        chooseRemote(registro.findViewById(R.id.autoCompleteTown), "tol", "Toledo");
        // Picking the town fills in its autonomous community.
        assertEquals("Castilla-La Mancha", ((TextView) registro.findViewById(R.id.textAC)).getText().toString());
        tap(registro.findViewById(R.id.button_next));

        ((EditText) registro.findViewById(R.id.textMail)).setText(email);
        ((EditText) registro.findViewById(R.id.textPW)).setText("Secreta.123");
        ((EditText) registro.findViewById(R.id.textPWCheck)).setText("Secreta.123");
        tap(registro.findViewById(R.id.button_next));
        NewHomeActivity home = next(registro, NewHomeActivity.class);
        // A fresh install is no change of user: no wipe is asked for, and the session is kept.
        assertFalse(shadowOf(home.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
        assertEquals(email, home.dataManager.recuperarLoginSessionObject(home).getEmailAddress());

        PerfilCazador perfil = home.dataManager.recuperarPerfilCazador(home);
        assertEquals(email, perfil.getEmailAddress());
        assertFalse(perfil.isVerificado());

        // Home asks for the mailed code; its second button offers the resend.
        CustomInputDialog verificar = shown(CustomInputDialog.class);
        // Cancelling the code dialog brings up an alert, and that alert's second button asks for
        // the resend.
        tap(verificar.findViewById(R.id.btn_dialog_texto_generico_cancelar));
        tap(shown(CustomAlertDialog.class).findViewById(R.id.btn_dialog_texto_generico_cancelar));
        // The resend is done once the data manager records a non-zero time for the last
        // verification mail.
        waitUntil("the resend", () -> home.dataManager.getLastSentEmailVerification(home) != 0);
        assertEquals(home.getString(R.string.home_reenviar_email_ok, email),
                ((TextView) shown(CustomAlertDialog.class).findViewById(R.id.txt_dialog_texto)).getText().toString());
        // Every stored perfilcazadormobile body is parsed. resent becomes true if any has a
        // claveId1 equal to the profile's user id.
        boolean resent = false;
        for (Object o : BACKEND.stored(email, "perfilcazadormobile")) {
            JsonObject sent = JsonParser.parseString(String.valueOf(o)).getAsJsonObject();
            resent |= sent.has("claveId1") && sent.get("claveId1").getAsLong() == perfil.getUserId();
        }
        assertTrue(resent);
        shown(CustomAlertDialog.class).dismiss();

        ((EditText) verificar.findViewById(R.id.holder_dialog_texto_intro)).setText(BACKEND.verificationCode(email));
        tap(verificar.findViewById(R.id.btn_dialog_texto_generico_aceptar));
        // Accepting the code restarts through SplashActivity into a new home, which firstRun takes
        // through its first launch.
        NewHomeActivity verified = firstRun(next(next(home, SplashActivity.class), NewHomeActivity.class));
        assertTrue(home.dataManager.recuperarPerfilCazador(home).isVerificado());
        Controlador c = Controlador.getInstance();
        Object[] fromServer = new Object[1];
        // The profile is fetched from the server through the ApiManager. The callback stores
        // either the profile or the exception in the one-slot array, so an error would make the
        // cast below fail.
        c.getApiManager().getPerfilCazador(c, home, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { fromServer[0] = pc; }
            @Override public void onError(Exception e) { fromServer[0] = e; }
        });
        waitUntil("the profile", () -> fromServer[0] != null);
        assertTrue(((PerfilCazador) fromServer[0]).isVerificado());

        tap(verified.findViewById(R.id.img_perfil_home));
        DetallePerfilActivity detalle = next(verified, DetallePerfilActivity.class);
        // The profile detail shows the nationality picked in step one.
        assertEquals("Spanish", ((TextView) detalle.findViewById(R.id.txt_detalle_perfil_preferencias_nacionalidad)).getText().toString());
    }
}
