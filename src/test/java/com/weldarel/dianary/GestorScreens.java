package com.weldarel.dianary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the gear, animal and document jobs share: a verified account's home, the Gestor tab, taps, results. */
abstract class GestorScreens extends AppTest {
    static final String PW = "Secreta.123";

    /** Logs in, types the e-mailed code into the home's verify dialog, and follows the restart to the new home. */
    static NewHomeActivity verifiedHome(String email) {
        return verify(loginToHome(email, PW), email);
    }

    /** Taps a row of the Gestor tab (R.id.layArmas ...) on the home screen. */
    static void gestorRow(NewHomeActivity home, int row) {
        tap(home.findViewById(R.id.menu_icon_2));
        tap(home.findViewById(row));
    }

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Spinners select as on a phone: the listener runs once, after the spinner is laid out (Robolectric's own
     * setSelection(int) also calls it at once, before layout, so the app's screens would see each pick twice).
     */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Picks a spinner item as the spinner's list does, then lets the screen lay it out. */
    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Drops the server search a suggestions field has queued (DelayAutoCompleteTextView). Robolectric runs a Filter on
     * the main thread (a phone, on a worker), and the search waits there for an answer the main thread delivers.
     */
    static void noSuggestionSearch(View field) throws ReflectiveOperationException {
        Field handler = DelayAutoCompleteTextView.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(field)).removeCallbacksAndMessages(null);
    }

    /** The view of a floating menu's sub button (the menu in the screen's field "actionMenu"). */
    static View fabItem(Activity screen, int index) throws ReflectiveOperationException {
        Field menu = screen.getClass().getDeclaredField("actionMenu");
        menu.setAccessible(true);
        return ((FloatingActionMenu) menu.get(screen)).getSubActionItems().get(index).view;
    }

    /** The main button of a screen's floating menu (the menu in its field "actionMenu"). */
    static View fabMain(Activity screen) throws ReflectiveOperationException {
        Field menu = screen.getClass().getDeclaredField("actionMenu");
        menu.setAccessible(true);
        Field main = FloatingActionMenu.class.getDeclaredField("mainActionView");
        main.setAccessible(true);
        return (View) main.get(menu.get(screen));
    }

    /** A screen's floating button with no menu of its own (found in its window). */
    static View floatingButton(Activity screen) {
        List<View> found = new ArrayList<>();
        views(screen.getWindow().getDecorView(), found);
        return found.get(0);
    }

    private static void views(View v, List<View> out) {
        if (v instanceof com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
    }

    /** The row view at a position of a list. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for {@code done} to finish and hands its result to {@code caller}, as Android does. */
    static void returnResult(Activity done, Activity caller) {
        waitUntil(done.getClass().getSimpleName() + " to finish", done::isFinishing);
        ShadowActivity s = shadowOf(done);
        shadowOf(caller).receiveResult(done.getIntent(), s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BACKEND.stored, read into this sandbox's Gson classes. */
    static List<JsonObject> stored(String email, String service) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : BACKEND.stored(email, service)) out.add(new Gson().fromJson(String.valueOf(o), JsonObject.class));
        return out;
    }
}
