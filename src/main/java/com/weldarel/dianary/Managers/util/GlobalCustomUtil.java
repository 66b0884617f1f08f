/*
 * Static helpers built around one shared setting, the static timeZone. The formatters and
 * Calendars in these methods read it through getTimeZone(), so changing it moves every time they
 * print or parse. Date text goes through format(), which sets that zone on the formatter and turns
 * null into an empty string. The route figures walk a recorded list of locations pair by pair and
 * judge each stretch by its end point. Each helper that opens a screen or another app goes through
 * start(), which adds the new-task flag outside an activity and returns false when no app takes
 * the intent.
 */
package com.weldarel.dianary.Managers.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.Modelo.ModoVibracion;
import com.weldarel.dianary.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens and services: date, number and duration formatting in the
 * app's time zone, route figures from recorded locations, keyboard, permissions, vibration and
 * the intents that open other apps or the app's own entry screens.
 */
public class GlobalCustomUtil {

    /**
     * Shared formatters. When one is passed through format(), the app's zone is set on it first.
     */
    public static final DateFormat EUROPEAN_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public static final DateFormat FILE_DATETIME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    public static final DateFormat HOUR_FORMAT = new SimpleDateFormat("HH", Locale.US);

    /**
     * A fixed 24 hours, not a calendar day.
     */
    private static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;
    private static final String[] RESPONSE_DATE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm"};

    /** The app's time zone (the device's at start); Kotlin reads it as GlobalCustomUtil.timeZone. */
    public static TimeZone timeZone = TimeZone.getDefault();

    public static TimeZone getTimeZone() {
        return timeZone;
    }

    public static TimeZone getUTCTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * The zone is set on the formatter it is given, so a shared formatter keeps the app's zone
     * afterwards.
     */
    private static String format(DateFormat df, Date date) {
        df.setTimeZone(getTimeZone());
        return date == null ? "" : df.format(date);
    }

    public static String getDateFormat(Context context, Date date) {
        return format(android.text.format.DateFormat.getDateFormat(context), date);
    }

    public static String getDateFormat(Context context, long time) {
        return getDateFormat(context, new Date(time));
    }

    /**
     * The day name in the device language, a comma, then the short date from getDateFormat.
     */
    public static String getDateFormatWithDayName(Context context, Date date) {
        return format(new SimpleDateFormat("EEEE", Locale.getDefault()), date) + ", " + getDateFormat(context, date);
    }

    public static String getDateTimeFormat(Context context, Date date) {
        return getDateFormat(context, date) + " " + getTimeFormat(date);
    }

    public static String getDateTimeFormat(Context context, long time) {
        return getDateTimeFormat(context, new Date(time));
    }

    /**
     * HH is the 24-hour clock, so the time reads 13:05:09 and not 1:05:09.
     */
    public static String getDateTimeWithSecondsFormat(Context context, long time) {
        return getDateFormat(context, time) + " " + format(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()), new Date(time));
    }

    public static String getTimeFormat(Date date) {
        return format(new SimpleDateFormat("HH:mm", Locale.getDefault()), date);
    }

    public static String getTimeFormat(long time) {
        return getTimeFormat(new Date(time));
    }

    /** Reads a server date-time text; null when it is missing or in no known form. */
    public static Date getDateTimeFormatFromResponse(String value) {
        if (value == null) {
            return null;
        }
        for (String pattern : RESPONSE_DATE_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
            sdf.setTimeZone(getTimeZone());
            try {
                // parse reads from the start of the text and may leave trailing text unread. The
                // order of the patterns therefore matters: the longer, more specific forms are
                // tried first.
                return sdf.parse(value);
            } catch (ParseException | IllegalArgumentException ignored) {
                // next pattern
            }
        }
        return null;
    }

    /** Midnight of the given date shifted by the given number of days. */
    public static Date getDateFromCurrentTimeCeroAcumulado(Date date, int days) {
        // Days are added before the time is cleared, in the app's zone. A date at 15:30 with days
        // 1 gives 00:00 of the next day; with 0 it gives the start of the same day.
        Calendar cal = Calendar.getInstance(getTimeZone());
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static boolean sameDayTwoDates(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance(getTimeZone());
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance(getTimeZone());
        c2.setTime(date2);
        // Compares year and day of the year in the app's zone, so two instants match when they
        // fall on the same calendar day there.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean checkStartTimeMoreThanOneDayNow(long startTime) {
        // True once more than 24 hours have passed since startTime; exactly 24 hours gives false.
        return System.currentTimeMillis() - startTime > ONE_DAY_MS;
    }

    /** Now, but never more than one day after the start. */
    public static long getEndTimeNotMoreThanOneDayFromStartTime(long startTime) {
        // Caps an open recording. Started 30 hours ago, this gives startTime plus 24 hours;
        // started 2 hours ago, it gives now.
        return Math.min(System.currentTimeMillis(), startTime + ONE_DAY_MS);
    }

    /** Time between two dates as "1d 2h 3m 4s"; each flag adds its unit (the smallest shown takes the rest). */
    public static String getDuracion(Context context, Date desde, Date hasta, boolean segundos, boolean dias, boolean horas, boolean minutos) {
        // Counts whole seconds and never goes negative: hasta before desde gives 0.
        long total = Math.max(0, (hasta.getTime() - desde.getTime()) / 1000);
        StringBuilder sb = new StringBuilder();
        // Trace with all flags on: 90061 s gives "1d", leaving 3661; then "1h", leaving 61; then
        // "1m", leaving 1; then "1s". A unit that is switched off leaves its amount in total, so
        // with dias false the same 90061 s shows as 25h.
        if (dias && total >= 86400) {
            sb.append(total / 86400).append("d ");
            total %= 86400;
        }
        // Once days are shown, hours show even at zero: 86401 s with all flags gives "1d 0h 0m
        // 1s".
        if (horas && (total >= 3600 || sb.length() > 0)) {
            sb.append(total / 3600).append("h ");
            total %= 3600;
        }
        // Without seconds, minutes always show, even as "0m". With seconds, they show only from 60
        // s or after a larger unit, so 45 s gives "45s" and not "0m 45s".
        if (minutos && (!segundos || total >= 60 || sb.length() > 0)) {
            sb.append(total / 60).append("m ");
            total %= 60;
        }
        if (segundos) {
            sb.append(total).append("s");
        }
        // trim drops the trailing space left when seconds are off.
        return sb.toString().trim();
    }

    public static String getStringFromNumber(double number, int decimales) {
        // Uses the device locale, so the decimal mark may be a comma; a negative decimal count is
        // treated as 0. For example, 3.14159 with 2 gives "3.14".
        return String.format(Locale.getDefault(), "%." + Math.max(0, decimales) + "f", number);
    }

    public static String getStringFromNumber(float number, int decimales) {
        return getStringFromNumber((double) number, decimales);
    }

    public static String getStringFromNumber(int number, int decimales) {
        return getStringFromNumber((double) number, decimales);
    }

    public static String getNumberFormat(Context context, int decimales, float number) {
        return getNumberFormat(decimales, number);
    }

    private static String getNumberFormat(int decimales, double number) {
        // Grouping and decimal marks follow the device locale: 12345.6 with 1 decimal gives
        // "12,345.6" in English.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        nf.setMinimumFractionDigits(decimales);
        nf.setMaximumFractionDigits(decimales);
        return nf.format(number);
    }

    public static String getNumberFormatWithAbreviatura(Context context, int decimales, float number, String abreviatura) {
        return getNumberFormatWithAbreviatura(context, decimales, (double) number, abreviatura);
    }

    public static String getNumberFormatWithAbreviatura(Context context, int decimales, double number, String abreviatura) {
        return getNumberFormat(decimales, number) + " " + abreviatura;
    }

    /** A percentage (25, as its callers work it out) as its text ("25 %"). */
    public static String getNumberFormatWithPorcentaje(Context context, float porcentaje) {
        // No decimals are kept, so 25.6 is rounded to "26 %".
        return getNumberFormat(0, porcentaje) + " %";
    }

    /** Coordinates as text with a dot and six decimals, as the server takes them. */
    public static String formatDouble(double value) {
        // Locale.US keeps the decimal point in any device language; 40.4 gives "40.400000".
        return String.format(Locale.US, "%.6f", value);
    }

    /** Parses "[1, 2, 3]" (Arrays.toString) or "1,2,3"; empty or null gives an empty array. */
    public static long[] stringToLongArray(String value) {
        if (value == null) {
            return new long[0];
        }
        // Brackets are dropped before splitting, and the text "null" counts as empty.
        String trimmed = value.replace("[", "").replace("]", "").trim();
        if (trimmed.isEmpty() || "null".equals(trimmed)) {
            return new long[0];
        }
        String[] parts = trimmed.split(",");
        long[] result = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // trim removes the space after each comma in Arrays.toString output. Any part that is
            // not a whole number, an empty part from "1,,2" included, throws
            // NumberFormatException.
            result[i] = Long.parseLong(parts[i].trim());
        }
        return result;
    }

    public static boolean valueInList(List<Long> list, long value) {
        // value is boxed to Long for contains; a null list gives false.
        return list != null && list.contains(value);
    }

    /** Meters between two recorded points. */
    private static float distance(Location a, Location b) {
        float[] result = new float[1];
        // distanceBetween writes the distance in meters into result[0].
        android.location.Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }

    public static float calculateDistanceInMeters(ArrayList<Location> locations) {
        float distance = 0;
        // Sums each consecutive pair; a null list or one with fewer than two points gives 0.
        for (int i = 1; locations != null && i < locations.size(); i++) {
            distance += distance(locations.get(i - 1), locations.get(i));
        }
        return distance;
    }

    /**
     * Distance of the stretches made in a vehicle (vehiculo) or on foot (!vehiculo); a stretch
     * counts as its end point was recorded.
     */
    public static float calculateDistanceInMeters(ArrayList<Location> locations, boolean vehiculo) {
        float distance = 0;
        for (int i = 1; locations != null && i < locations.size(); i++) {
            // A stretch takes its mode from its end point. With points A on foot, B in a vehicle
            // and C on foot, A to B counts as vehicle and B to C as foot.
            if (locations.get(i).isVehicle() == vehiculo) {
                distance += distance(locations.get(i - 1), locations.get(i));
            }
        }
        return distance;
    }

    /** Milliseconds spent in the stretches made in a vehicle (vehiculo) or on foot (!vehiculo). */
    public static long calculateDuracion(ArrayList<Location> locations, boolean vehiculo) {
        long duration = 0;
        for (int i = 1; locations != null && i < locations.size(); i++) {
            Location a = locations.get(i - 1);
            Location b = locations.get(i);
            // A pair whose timestamp does not increase adds nothing.
            if (b.isVehicle() == vehiculo && b.getTimestamp() > a.getTimestamp()) {
                duration += b.getTimestamp() - a.getTimestamp();
            }
        }
        return duration;
    }

    /** Sum of the climbs (ascenso) or of the descents (!ascenso), in meters, both positive. */
    public static float calculateClimbingAltitudeInMeters(ArrayList<Location> locations, boolean ascenso) {
        float total = 0;
        for (int i = 1; locations != null && i < locations.size(); i++) {
            Location a = locations.get(i - 1);
            Location b = locations.get(i);
            // A pair is skipped when either point lacks altitude, so no change is counted across
            // that gap.
            if (!a.isHasAltitude() || !b.isHasAltitude()) {
                continue;
            }
            // Example with altitudes 100, 110, 105, 120: the climbs add up to 10 + 15 = 25, and
            // the descents to 5.
            double delta = b.getAltitude() - a.getAltitude();
            if (ascenso && delta > 0) {
                total += delta;
            } else if (!ascenso && delta < 0) {
                // Subtracting a negative delta adds its size, which keeps the descent total
                // positive.
                total -= delta;
            }
        }
        return total;
    }

    /** Largest power of two that keeps the decoded bitmap at least as big as requested. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads outHeight and outWidth, so options must already hold the image's size, as a
        // bounds-only decode leaves them.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Example, a 4000x3000 image requested at 1000x750. The halves are 2000x1500, so the
            // size goes 1 to 2 to 4. It stops there because 2000/4 = 500 is below 1000, and
            // decoding at 4 gives 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** A selection callback that opens no menu, so picker fields show no copy/paste bar. */
    public static ActionMode.Callback dontShowKeyboardCB() {
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode, so no selection bar opens.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
    }

    public static void hideKeyboard(Context context) {
        // Without an activity there is no window to take a token from, so nothing happens.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // With no focused view, the decor view's window token still lets the keyboard be closed.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This toggles the keyboard, so if it is already showing the call hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** Fades the layout in or out over the duration, ending in the given visibility. */
    public static void showOrHideLinearLayoutWithAnimation(final LinearLayout layout, int duration, final int visibility) {
        if (visibility == View.VISIBLE) {
            // Alpha is set to 0 before the layout becomes visible, so it never shows at full
            // opacity before the fade.
            layout.setAlpha(0f);
            layout.setVisibility(View.VISIBLE);
            // setListener(null) clears any listener an earlier animation left on this view's
            // animator.
            layout.animate().alpha(1f).setDuration(duration).setListener(null);
        } else {
            // Visibility changes only once the fade ends, so the layout keeps its space while
            // fading out.
            layout.animate().alpha(0f).setDuration(duration).withEndAction(() -> layout.setVisibility(visibility));
        }
    }

    public static boolean hasAllPermissionsGranted(String[] permissions, int[] grantResults) {
        // An empty result array counts as not granted, as does one shorter than the permission
        // list.
        if (permissions == null || grantResults == null || grantResults.length == 0 || grantResults.length < permissions.length) {
            return false;
        }
        // On Android 14 and up, access to selected photos only grants READ_MEDIA_VISUAL_USER_SELECTED
        // and denies READ_MEDIA_IMAGES; the photos are still reachable, so that denial is let pass.
        int selectedPhotos = Arrays.asList(permissions).indexOf("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        for (int i = 0; i < grantResults.length; i++) {
            // Example: READ_MEDIA_IMAGES denied and READ_MEDIA_VISUAL_USER_SELECTED granted in the
            // same request gives true; both denied gives false.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !(selectedPhotos > -1
                    && grantResults[selectedPhotos] == PackageManager.PERMISSION_GRANTED
                    && "android.permission.READ_MEDIA_IMAGES".equals(permissions[i]))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasNotMediaOrCameraPermissions(Context context) {
        // From API 33, images need READ_MEDIA_IMAGES, and below that READ_EXTERNAL_STORAGE. True
        // when either that permission or the camera is missing.
        String media = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, media) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean areCookiesAccepted(Context context) {
        try {
            return CookieManager.getInstance().acceptCookie();
        } catch (RuntimeException e) {
            // No WebView on this device.
            return false;
        }
    }

    public static int getVersionAppCode(Context context, FirebaseCrashlytics crashlytics) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The integer versionCode, not the version name; 0 is returned when the lookup fails.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            crashlytics.recordException(e);
            return 0;
        }
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra package details; only whether the lookup succeeds
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the activity; false when no app can take the intent. */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static Intent getIntentToGoToSplashActivity(Context context, String action, boolean currentEventRecording, boolean currentBoundaryRecording) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(action);
        intent.putExtra(SplashActivity.CURRENT_EVENT_RECORDING, currentEventRecording);
        intent.putExtra(SplashActivity.CURRENT_BOUNDARY_RECORDING, currentBoundaryRecording);
        // NEW_TASK together with CLEAR_TASK empties the task, so the splash screen becomes its
        // only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /** Back to the splash screen; reload (its "reloadSplashActivity") has it go through the whole start again, login included. */
    public static void goToSplashActivity(Context context, boolean currentEventRecording, boolean reload) {
        // Boundary recording is always passed as false here.
        start(context, getIntentToGoToSplashActivity(context, Intent.ACTION_MAIN, currentEventRecording, false).putExtra("reloadSplashActivity", reload));
    }

    public static void goToHomeActivity(Context context, Controlador controlador) {
        Intent intent = new Intent(context, NewHomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing home screen: the screens above it are
        // closed and the intent goes to it instead of a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void goToLaunchIntent(Context context) {
        // Null when the package has no launcher activity, in which case nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            start(context, intent);
        }
    }

    /** Closes the app's activities and ends its process. */
    public static void killApp(Context context) {
        // For a context that is not an activity, only the process is ended.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void goToCalendar(Context context) {
        // The calendar provider's time/<millis> path opens the calendar app at the current moment.
        Uri uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").appendPath(String.valueOf(System.currentTimeMillis())).build();
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void goToMaps(Context context, String geoUri) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
    }

    public static void goToPlayStore(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void visitWeb(Context context, String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void makePhoneCall(Context context, String telefono) {
        // ACTION_DIAL only fills in the dialer and the user places the call, so no call permission
        // is needed.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telefono)));
    }

    public static void sendEmail(Context context, String email) {
        // SENDTO with a mailto: Uri limits the choice to email apps.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public static void openEmailApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        start(context, intent);
    }

    public static void seePDF(Context context, Uri pdfUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        // Lets the viewer app read the content Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    /** Vibrates for the duration; repeat is the waveform index to repeat from, -1 for once. */
    public static void vibrateDevice(Context context, long duration, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // The pattern {0, duration} means no delay, then vibrate for the duration. With repeat
            // 0 it loops until cancelled; with -1 it plays once.
            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, duration}, repeat));
        } else {
            vibrator.vibrate(new long[]{0, duration}, repeat);
        }
    }

    /**
     * On starting a hunt: the first time asks whether to switch the phone to vibrate (the dialog's
     * buttons store the answer); afterwards switches it when the user said yes.
     */
    public static void setVibrationMode(Context context, AudioManager audioManager, Controlador controlador) {
        ModoVibracion mv = controlador.getDataManager().recuperarModoVibracion(context);
        // With no stored answer, or the question never asked, the user is asked.
        if (mv == null || !mv.isPreguntadoYa()) {
            Activity activity = context instanceof Activity ? (Activity) context : null;
            CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(R.string.modo_vibracion_pregunta), 0,
                    CustomAlertDialog.CABECERA_COLOR_MAIN, true, false);
            // The runnable is run directly on this thread, before the dialog is shown.
            new GlobalCustomUtilVibrationDialogRunnable(dialog, activity, audioManager, controlador, context).run();
            // A finishing activity can no longer host a window, so the dialog is skipped then; a
            // context that is not an activity still shows it.
            if (activity == null || !activity.isFinishing()) {
                dialog.show();
            }
        } else if (mv.isActivado()) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            // cazando records that vibrate mode was switched on for this hunt, which
            // unsetVibrationMode checks before restoring the ringer.
            mv.setCazando(true);
            controlador.getDataManager().persistirModoVibracion(context, mv);
        }
    }

    /** On ending a hunt: brings the ringer back when vibrate mode was switched on for it. */
    public static void unsetVibrationMode(Context context, AudioManager audioManager, Controlador controlador) {
        ModoVibracion mv = controlador.getDataManager().recuperarModoVibracion(context);
        if (mv != null && mv.isActivado() && mv.isCazando()) {
            // Sets the ringer to NORMAL, whatever mode the phone had before the hunt.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            mv.setCazando(false);
            controlador.getDataManager().persistirModoVibracion(context, mv);
        }
    }
}
