// Stand-in for Firebase App Check Play Integrity (com.google.firebase:firebase-appcheck-playintegrity), not
// served here: a factory that FirebaseAppCheck only keeps (Play Integrity needs the Play host).
package com.google.firebase.appcheck.playintegrity;

import com.google.firebase.appcheck.AppCheckProviderFactory;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }
}
