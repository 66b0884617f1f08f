/*
 * Checks the background calendar sync against an in-memory calendar provider registered under
 * CalendarContract's authority, so the workers' inserts, queries, updates and deletes land in two
 * plain lists the test can read. Before each test, WorkManager is started for tests, the provider
 * is built and both calendar permissions are granted. The test signs in a hunter, puts the account
 * on the VERDE plan, verifies it, plans two hunts through the screens and polls until the
 * CALENDARS_SYNC work has finished and two events exist, then compares the stored calendars and
 * events with the profile's calendar ids and the hunts' names.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** Calendar sync: CalendarsWorker creates the hunter's device calendars and SyncWorker reads them over WebDAV. */
public class CalendarSyncTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** The phone's calendar store (CalendarContract), kept in memory: calendars and events, selections "a=? AND b=?". */
    public static class CalendarStore extends ContentProvider {
        /**
         * Each row is a ContentValues holding what was inserted plus the assigned _id; the test
         * reads both lists directly.
         */
        final List<ContentValues> calendars = new ArrayList<>(), events = new ArrayList<>();
        /**
         * One counter serves both tables, so ids start at 1 and are unique across calendars and
         * events.
         */
        private long next = 1;

        private List<ContentValues> table(Uri uri) {
            // The first path segment picks the table: "calendars" gives calendars and any other
            // segment, such as "events", gives events.
            return uri.getPathSegments().get(0).equals("calendars") ? calendars : events;
        }

        private synchronized List<ContentValues> rows(Uri uri, String selection, String[] args) {
            List<ContentValues> out = new ArrayList<>();
            // A second path segment, as in a URI from ContentUris.withAppendedId, narrows the
            // match to the row whose _id has that text.
            String id = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
            for (ContentValues row : table(uri)) {
                boolean match = id == null || id.equals(row.getAsString("_id"));
                if (selection != null) {
                    int a = 0;
                    // Each "col=?" term is matched in order against the next argument, so "a=? AND
                    // b=?" with {"1", "x"} keeps rows whose a reads "1" and b reads "x"; only
                    // equality joined by " AND " is understood, and values are compared as
                    // strings.
                    for (String term : selection.split(" AND ")) match &= args[a++].equals(row.getAsString(term.replace("=?", "").trim()));
                }
                if (match) out.add(row);
            }
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the projection, with null for a column a row lacks; the sort argument
            // is ignored, so rows come back in insertion order.
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues row : rows(uri, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                c.addRow(values);
            }
            return c;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            // The values are copied before _id is added, so the caller's ContentValues is left as
            // it was.
            ContentValues row = new ContentValues(values);
            row.put("_id", next);
            table(uri).add(row);
            // The returned URI drops the insert URI's query parameters and appends the new id,
            // then the counter moves on.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), next++);
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<ContentValues> rows = rows(uri, selection, args);
            // putAll merges into each matched row in place, since rows() returns the stored
            // objects themselves.
            for (ContentValues row : rows) row.putAll(values);
            return rows.size();
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> rows = rows(uri, selection, args);
            table(uri).removeAll(rows);
            return rows.size();
        }
    }

    private CalendarStore store;

    @Before
    public void phoneWithCalendar() throws ReflectiveOperationException {
        // WorkManager must be ready for tests before the home screen enqueues any work.
        SyncWorkersTest.startWorkManager();
        // Registered under CalendarContract.AUTHORITY, this store receives the app's calendar
        // ContentResolver calls.
        store = Robolectric.buildContentProvider(CalendarStore.class).create(CalendarContract.AUTHORITY).get();
        // Both calendar permissions are granted up front, as for a hunter who lets the app use the
        // calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    private static boolean finished(String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(tag).get();
            // Only the latest work with the tag is checked, and an empty list counts as
            // unfinished, so polling waits until the work has been enqueued and has finished; a
            // failed lookup fails the test.
            return !infos.isEmpty() && infos.get(infos.size() - 1).getState().isFinished();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A hunter on Verde who lets the app use the calendar logs in, verifies the account and plans two hunts on the
     * screens: the background sync that the home then starts (as in SyncWorkersTest) creates the three device calendars
     * at the server's WebDAV addresses and reads them: the two hunts, under their names.
     */
    @Test
    public void backgroundSyncCreatesAndReadsTheHuntersCalendars() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        // The plan is set on BACKEND before the account is verified and the hunts are planned.
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        SyncWorkersTest.syncDone();
        home = verify(home, email);
        ChecklistTest.coto(home, "Coto La Umbría");
        // The inner plan call returns the screen the outer one continues from, so the two hunts
        // are planned one after the other, with arguments 1 and 3 and the "Umbr" search for the
        // coto made above.
        PlanificarEventoTest.plan(PlanificarEventoTest.plan(home, 1, "Umbr"), 3, "Umbr");
        // Polls until the latest CALENDARS_SYNC work is finished and the store holds exactly two
        // events.
        waitUntil("the calendars with the two hunts", () -> finished("CALENDARS_SYNC") && store.events.size() == 2);
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        PerfilCazador pc = c.getDataManager().recuperarPerfilCazador(ctx);

        assertEquals(3, store.calendars.size());
        // The expected URL joins the backend's address, the profile's calendar resource id and its
        // hunts calendar id; each calendar's NAME holds its URL, and only this one of the three is
        // checked.
        String base = BACKEND.url() + "/webdav/" + pc.getCalendarResourceId() + "/calendar/";
        List<String> urls = new ArrayList<>();
        for (ContentValues cal : store.calendars) urls.add(cal.getAsString(CalendarContract.Calendars.NAME));
        assertTrue(urls.toString(), urls.contains(base + pc.getCalendarCaceriasId() + "/"));
        // A positive last-sync time shows the sync recorded its run in the app's data.
        assertTrue(c.getDataManager().getLastSyncCalendar(ctx) > 0);
        List<String> titles = new ArrayList<>();
        for (ContentValues event : store.events) titles.add(event.getAsString(CalendarContract.Events.TITLE));
        // Titles come in insertion order, since the store keeps rows as inserted.
        assertEquals(List.of("Caza menor al salto", "Montería"), titles);
    }
}
