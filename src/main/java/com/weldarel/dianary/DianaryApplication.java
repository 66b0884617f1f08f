/*
 * Sets up process-wide services when the app starts. attachBaseContext installs multidex and then
 * stops the runtime's finalizer watchdog. onCreate then loads SQLCipher and encrypted preferences
 * before Firebase starts, and configures App Check, Crashlytics, Performance, Analytics and
 * Realtime Database persistence. It also starts an ANR watchdog that reports to Crashlytics,
 * publishes the static instance and sets up a crash screen that restarts at SplashActivity.
 */
package com.weldarel.dianary;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.perf.FirebasePerformance;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Cipher.CipherSharedPreferencesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Implementing Configuration.Provider lets WorkManager take its settings from
 * getWorkManagerConfiguration.
 */
public class DianaryApplication extends MultiDexApplication implements Configuration.Provider {
    private static final String TAG = "DianaryApplication";
    /**
     * Assigned only in onCreate, after the Firebase and ANR setup, so getInstance returns null
     * before then.
     */
    public static DianaryApplication instance;
    private static Context mContext;

    // Stops the runtime's finalizer watchdog daemon via reflection
    private void fixFinalizerWatchdogDaemon() {
        // Catching Throwable covers missing classes, methods or fields and invocation errors. The
        // error goes to Crashlytics and startup carries on.
        try {
            final Class<?> daemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            // stop is declared on the daemon's superclass, so the lookup is made there.
            final Method stopMethod = daemonClass.getSuperclass().getDeclaredMethod("stop");
            if(stopMethod != null) {
                stopMethod.setAccessible(true);
            }

            final Field watchdogField = daemonClass.getDeclaredField("INSTANCE");
            if(watchdogField != null) {
                watchdogField.setAccessible(true);
            }

            if(stopMethod != null && watchdogField != null) {
                // INSTANCE is a static field, so get(null) reads the singleton, which stop is then
                // invoked on.
                stopMethod.invoke(watchdogField.get(null));
            }

        } catch(Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static DianaryApplication getInstance() {
        return instance;
    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super.attachBaseContext, so classes in secondary dex files can load
        // before the reflection below and before onCreate.
        MultiDex.install(this);

        fixFinalizerWatchdogDaemon();
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Only WorkManager messages at ERROR level or above are logged.
        return new Configuration.Builder().setMinimumLoggingLevel(android.util.Log.ERROR).build();
    }

    @Override
    public void onCreate() {
        // SQLCipher libraries are loaded first, before any later code opens encrypted storage.
        SQLCipherUtil.initLibraries(this); // SQLCipher

        mContext = getApplicationContext();
        // The returned preferences are not kept; the call runs only for its effect, before
        // Firebase starts.
        CipherSharedPreferencesUtil.Companion.getEncryptedSharedPreferences(mContext);

        // FirebaseApp must be initialized before the getInstance calls that follow.
        FirebaseApp.initializeApp(mContext);
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();
        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(true);
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

        // Firebase Realtime Database
        FirebaseDatabase rtDatabase = FirebaseDatabase.getInstance("https://YOUR-FIREBASE-DATABASE.europe-west1.firebasedatabase.app");
        // Enable disk persistence
        if(rtDatabase != null) rtDatabase.setPersistenceEnabled(true);
        // setReportMainThreadOnly limits each reported ANR to the main thread's stack.
        new ANRWatchDog()
                .setANRListener(new ANRWatchDog.ANRListener() {
                    @Override
                    public void onAppNotResponding(ANRError error) {
                        FirebaseCrashlytics.getInstance().recordException(error);
                    }
                })
                .setReportMainThreadOnly()
                .start();

        instance = this;

        // Custom error handling
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(true)
                .showErrorDetails(false)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(true)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.customactivityoncrash_error_image)
                .restartActivity(SplashActivity.class)
                .errorActivity(null)
                .eventListener(null)
                .apply();
        // super.onCreate runs last, after all of the setup above.
        super.onCreate();
    }
}
