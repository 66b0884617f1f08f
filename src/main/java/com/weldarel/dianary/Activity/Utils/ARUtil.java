package com.weldarel.dianary.Activity.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ARCore.utils.ARLocationPermissionHelper;
import com.weldarel.dianary.R;

public class ARUtil {

    private static final String TAG = ARUtil.class.getSimpleName();


    /**
     * Tries to Create an AR session. Returns the session object if it was created.
     */
    public static Session createArSession(Activity activity, boolean mUserRequestedInstall)
            throws
            UnavailableDeviceNotCompatibleException,
            UnavailableUserDeclinedInstallationException,
            UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException,
            UnavailableSdkTooOldException {
        // Returns null when the location permission is missing, or when ARCore is not yet
        // installed and an install was requested instead.
        Session session = null;
        // if we have the required permission, create the session
        if (ARLocationPermissionHelper.hasPermission(activity)) {
            // The second argument is the negation of mUserRequestedInstall. INSTALL_REQUESTED
            // means ARCore opened its install flow, so the caller gets null and must call this
            // again once the activity resumes.
            switch (ArCoreApk.getInstance().requestInstall(activity, !mUserRequestedInstall)) {
                case INSTALL_REQUESTED:

                    break;
                // A session is only built and configured once ARCore reports INSTALLED. A non-null
                // result is always already configured.
                case INSTALLED:
                    session = new Session(activity);
                    Config config = new Config(session);
                    // With LATEST_CAMERA_IMAGE, Session.update() returns the newest camera frame
                    // instead of blocking until a new one arrives.
                    config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                    session.configure(config);
                    break;
                default:
                    break;


            }
        }
        return session;
    }


    /**
     * Helper to display an error message as a centered toast on the main thread. If there is a
     * throwable with a message, that message is appended.
     *
     * @param message the message to display
     * @param error   the throwable from where the error originated, may be null
     */
    public static void displayError(Context context, final String message, @Nullable final Throwable error) {


        // The throwable's message is appended only when it is non-null. For example, "Failed" with
        // cause "timeout" becomes "Failed: timeout".
        String cumulativeError = error != null && error.getMessage() != null ? message + ": " + error.getMessage() : message;

        // Alert the user.
        new Handler(Looper.getMainLooper()).post(() -> showCenteredToast(context, cumulativeError));
    }

    /**
     * Helper to handle a UnavailableException and alert the user with the proper feedback to how
     * to fix the app installation.
     */
    public static void handleSessionException(Context context, Activity activity, UnavailableException sessionException) {

        // Not-installed and declined-install share one message. Only exception types that are not
        // listed here are reported to Crashlytics.
        String message;
        if (sessionException instanceof UnavailableArcoreNotInstalledException) {
            message = context.getString(R.string.errores_ar_install_ar_core);
        } else if (sessionException instanceof UnavailableUserDeclinedInstallationException) {
            message = context.getString(R.string.errores_ar_install_ar_core);
        } else if (sessionException instanceof UnavailableApkTooOldException) {
            message = context.getString(R.string.errores_ar_update_ar_core);
        } else if (sessionException instanceof UnavailableSdkTooOldException) {
            message = context.getString(R.string.errores_ar_update_sdk);
        } else if (sessionException instanceof UnavailableDeviceNotCompatibleException) {
            message = context.getString(R.string.errores_ar_device_not_supported);
        } else {
            message = context.getString(R.string.errores_ar_create_session_error);
            FirebaseCrashlytics.getInstance().recordException(sessionException);
        }


        // The toast uses the activity, while the strings are read from context.
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }


    private static void showCenteredToast(Context contex, String message){
        Toast toast = Toast.makeText(contex, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
