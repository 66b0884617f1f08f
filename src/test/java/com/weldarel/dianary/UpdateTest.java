package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Activity.UpdateActivity;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 41: the version gate of the start (get-last-version) leads to the update screen. */
public class UpdateTest extends AppTest {

    @After
    public void currentVersionAgain() {
        BACKEND.setVersions(190, 190);
    }

    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, which shows the given text. */
    private static CustomAlertDialog dialogWith(String text) {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_texto)).getText().toString());
        return (CustomAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRequiredVersionLeadsThroughTheUpdateScreenToTheStore() {
        startToLanding();
        // The first start after the encryption of the stores skips the version check; the next start asks for it.
        BACKEND.setVersions(191, 191);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        CustomAlertDialog forced = dialogWith(again.getString(R.string.text_forced_dialog_update));
        tap(forced.getBtnAceptar());
        UpdateActivity update = next(again, UpdateActivity.class);
        assertTrue(update.getIntent().getBooleanExtra(UpdateActivity.IS_MANDATORY, false));

        // No Play Store on this device: the in-app update can't start, so the screen sends the user to the store.
        CustomAlertDialog notDone = dialogWith(update.getString(R.string.text_dialog_update_not_done_go_to_playstore));
        tap(notDone.getBtnAceptar());
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(LastVersion.UPDATE_WEB_URL, store.getDataString());
        assertTrue(update.isFinishing());
    }
}
